/*
 * Adapts ADDao rows to DcEvents: save inserts a row and writes the returned row id back into the
 * event, getEvents rebuilds every stored row with its id, and remove deletes by that id. Only
 * DcEvent instances are saved; other IEvent types are ignored.
 */
package com.dc.admonitor.sdk.longe9;

import com.dc.admonitor.sdk.Longe9ADMonitorSDK;
import com.dc.admonitor.sdk.api.IEvent;
import com.dc.admonitor.sdk.api.IEventRepository;
import com.dc.admonitor.sdk.utils.ADDao;
import com.dc.admonitor.sdk.utils.EventInfo;

import java.util.ArrayList;
import java.util.List;

public class EventRepository implements IEventRepository {

    /**
     * Takes the context from the singleton at construction, so it must be built after the SDK has
     * its context.
     */
    private ADDao mADDao = new ADDao(Longe9ADMonitorSDK.getInstance().getAppContext());

	@Override
	public List<IEvent> getEvents() {
		List<EventInfo> infos = mADDao.getAllData();
		List<IEvent> events = new ArrayList<>();
		if (infos != null && infos.size() > 0) {
			for (EventInfo info : infos) {
				DcEvent event = new DcEvent(info.eventId, info.eventName, info.jsonStr, info.timeStamp);
				event.setId(info.id);
				events.add(event);
			}
		}
		return events;
	}

	@Override
	public void remove(IEvent event) {
		mADDao.deleteData(event.getId());
	}

	@Override
	public void save(IEvent event) {
		if (event instanceof DcEvent) {
			DcEvent e = (DcEvent) event;
			long id = mADDao.insertData(e.getEventId(), e.getEventName(), e.getExtra(), e.getTimeStamp());
			e.setId((int)id);
		}
	}
}
