/*
 * Persists every event, then drives a Timer loop. Each minute the loop loads stored events, skips
 * those already in flight, and posts the rest through the server. A successful post deletes the
 * event from the repository, and every completion releases it from the sending holder, so failures
 * are retried on a later tick. The state field tracks the loop: stoped until an event arrives,
 * running while the timer is active, pausing while offline. This object's lock guards all state
 * and is taken by the public methods, the timer task and the completion callback.
 */
package com.dc.admonitor.sdk.core;

import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventRepository;
import com.dc.admonitor.sdk.api.IEventSender;
import com.dc.admonitor.sdk.api.IEventSendingHolder;
import com.dc.admonitor.sdk.api.IEventServer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EventSender implements IEventSender {

    private static final int DELAY_TIME = 60 * 1000;

    public enum LoopState {
        running,
        pausing,
        stoped
    }

    private IEventRepository mRepository;
    private IEventSendingHolder mSendingHolder;
    private IEventServer mServer;
    private Timer mTimer;

    private int mCount = 0;
    private LoopState mState = LoopState.stoped;
    private boolean mNetConnected = true;

    @Override
    public void setRepository(IEventRepository repository) {
        this.mRepository = repository;
    }

    @Override
    public void setSendingHolder(IEventSendingHolder sendingHolder) {
        this.mSendingHolder = sendingHolder;
    }

    @Override
    public void setServer(IEventServer server) {
        mServer = server;
    }

    @Override
    public synchronized void send(IEvent event) {
        System.out.println("EventSender send. mState = " + mState);

        // Saved before the state check so the event persists even while paused; EventRepository
        // also assigns its id here.
        if (mRepository != null)
            mRepository.save(event);
        switch (mState) {
            case stoped:
                // Offline: wait in pausing until setNetworkStatus(true) starts the loop.
                if (!mNetConnected) {
                    mState = LoopState.pausing;
                    return;
                }

                cancelTimer();
                mState = LoopState.running;
                runTimer();
                break;
            case pausing:
                return;
            case running:
                // Restarting makes runOnce fire at once with the attempt count reset, instead of
                // waiting for the next minute.
                cancelTimer();
                mState = LoopState.running;
                runTimer();
                break;
        }
    }

    @Override
    public synchronized void setNetworkStatus(boolean connected) {
        mNetConnected = connected;

        System.out.println("EventSender setNetworkStatus. connected = " + connected + ", mState = " + mState);
        if (connected) {
            if (mState == LoopState.running)
                return;

            mState = LoopState.running;
            runTimer();
        } else {
            // Only a running loop is paused; EventServer's cancel has an empty body.
            if (mState != LoopState.running)
                return;

            mState = LoopState.pausing;
            cancelTimer();
            mServer.cancel();
        }
    }

    private void cancelTimer() {
        System.out.println("EventSender cancelTimer. mState = " + mState);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void runTimer() {
        // mCount is raised before each pass, so the first pass sends count 1, the next sends 2,
        // and so on until the timer is restarted.
        mCount = 0;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnce();
            }
        }, 0, DELAY_TIME);
    }

    private void runOnce() {
        synchronized (EventSender.this) {
            System.out.println("EventSender runOnce. tid = " + Thread.currentThread().getId());
            mCount ++;

            if (mRepository == null || mSendingHolder == null || mServer == null) {
                System.out.println("[Error]: Repository or sendingHolder or server is null.");
                return;
            }

            List<IEvent> events = mRepository.getEvents();
            // An empty repository stops the loop; the next send starts it again.
            if (events.size() == 0) {
                mState = LoopState.stoped;
                cancelTimer();
                return;
            }

            List<IEvent> eventsToSend = mSendingHolder.filter(events);
            if (eventsToSend.size() == 0)
                return;

            for (final IEvent event : eventsToSend) {
                // Marked in flight before posting so the next tick skips it while the request is
                // outstanding.
                mSendingHolder.add(event);

                System.out.println("EventSender runOnce in foreach eventId = " + event.getId());

                mServer.sendToServer(event, mCount, new IEventServer.Completion() {
                    @Override
                    public void complete(IEvent event, boolean success) {
                        synchronized (EventSender.this) {
                            if (success)
                                mRepository.remove(event);

                            mSendingHolder.remove(event);
                        }
                    }
                });
            }
        }
    }
}
