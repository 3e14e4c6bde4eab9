/*
 * Stand-in for the Corona engine's Lua API (JNLua): a Lua state with JNLua's stack semantics for
 * the members this project calls, with the Lua VM handed on to LuaJ.
 */
package com.naef.jnlua;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaFunction;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class LuaState {
    public static final int REGISTRYINDEX = -10000;

    private final Globals globals = JsePlatform.standardGlobals();
    private final LuaTable registry = new LuaTable();
    private int nextRef = 1;
    /** One stack per Java function call in progress; the bottom one belongs to the host. */
    private final Deque<List<LuaValue>> frames = new ArrayDeque<>();

    public LuaState() {
        frames.push(new ArrayList<>());
        // require "plugin.NAME" loads the Java class plugin.NAME.LuaLoader, as Corona does for
        // plugins; require calls the loader with the module name as argument 1.
        LuaTable searchers = globals.get("package").get("searchers").checktable();
        searchers.set(searchers.length() + 1, new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue name) {
                try {
                    Class<?> loader = Class.forName(name.tojstring() + ".LuaLoader");
                    return wrap((JavaFunction) loader.getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    return valueOf("\n\tno class '" + name + ".LuaLoader'");
                }
            }
        });
    }

    private LuaFunction wrap(final JavaFunction function) {
        return new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                List<LuaValue> frame = new ArrayList<>();
                for (int i = 1; i <= args.narg(); i++) {
                    frame.add(args.arg(i));
                }
                frames.push(frame);
                try {
                    int n = function.invoke(LuaState.this);
                    return varargsOf(frame.subList(frame.size() - n, frame.size()).toArray(new LuaValue[0]));
                } finally {
                    frames.pop();
                }
            }
        };
    }

    private List<LuaValue> stack() {
        return frames.peek();
    }

    private LuaValue get(int index) {
        int i = index > 0 ? index : stack().size() + index + 1;
        return i >= 1 && i <= stack().size() ? stack().get(i - 1) : LuaValue.NIL;
    }

    private void push(LuaValue value) {
        stack().add(value);
    }

    private LuaValue popValue() {
        return stack().remove(stack().size() - 1);
    }

    private LuaError argError(int index, String expected) {
        return new LuaError("bad argument #" + index + " (" + expected + " expected, got " + get(index).typename() + ")");
    }

    /** Loads a chunk and pushes it as a function. */
    public void load(InputStream in, String chunkname) {
        push(globals.load(in, "@" + chunkname, "t", globals));
    }

    /** Calls the function below the nargs arguments on top; -1 results keeps them all. */
    public void call(int nargs, int nresults) {
        List<LuaValue> part = stack().subList(stack().size() - nargs - 1, stack().size());
        LuaValue function = part.get(0);
        Varargs args = LuaValue.varargsOf(part.subList(1, part.size()).toArray(new LuaValue[0]));
        part.clear();
        Varargs results = function.invoke(args);
        int n = nresults < 0 ? results.narg() : nresults;
        for (int i = 1; i <= n; i++) {
            push(results.arg(i));
        }
    }

    /** Fills the global table of that name, made when it is missing, and leaves it on the stack. */
    public void register(String moduleName, NamedJavaFunction[] namedJavaFunctions) {
        LuaValue module = globals.get(moduleName);
        if (!module.istable()) {
            module = new LuaTable();
            globals.set(moduleName, module);
        }
        for (NamedJavaFunction function : namedJavaFunctions) {
            module.set(function.getName(), wrap(function));
        }
        push(module);
    }

    public int checkInteger(int index) {
        LuaValue number = get(index).tonumber();
        if (number.isnil()) {
            throw argError(index, "number");
        }
        return number.toint();
    }

    public String checkString(int index) {
        if (!get(index).isstring()) {
            throw argError(index, "string");
        }
        return get(index).tojstring();
    }

    public boolean checkBoolean(int index) {
        if (!get(index).isboolean()) {
            throw argError(index, "boolean");
        }
        return get(index).toboolean();
    }

    public void checkType(int index, LuaType type) {
        if (get(index).type() != type.ordinal()) {
            throw argError(index, type.name().toLowerCase());
        }
    }

    /** Pops the top value into the registry and returns its reference. */
    public int ref(int index) {
        int ref = nextRef++;
        registry.rawset(ref, popValue());
        return ref;
    }

    public void rawGet(int index, int key) {
        push((index == REGISTRYINDEX ? registry : get(index)).rawget(key));
    }

    public void newTable(int arrayCount, int recordCount) {
        push(new LuaTable(arrayCount, recordCount));
    }

    /** t[key] = the top value, where t is at index; pops the value. */
    public void setField(int index, String key) {
        LuaValue table = get(index);
        table.set(key, popValue());
    }

    public int getTop() {
        return stack().size();
    }

    public void pop(int count) {
        for (int i = 0; i < count; i++) {
            popValue();
        }
    }

    public void pushValue(int index) {
        push(get(index));
    }

    public void pushNil() {
        push(LuaValue.NIL);
    }

    public void pushBoolean(boolean b) {
        push(LuaValue.valueOf(b));
    }

    public void pushInteger(int n) {
        push(LuaValue.valueOf(n));
    }

    public void pushString(String s) {
        push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    /** The string at index (numbers converted), or null for any other type. */
    public String toString(int index) {
        return get(index).isstring() ? get(index).tojstring() : null;
    }
}
