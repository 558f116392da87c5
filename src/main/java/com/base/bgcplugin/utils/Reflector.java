/*
 * Wraps java.lang.reflect so that a class, an optional instance and one selected field, method and
 * constructor travel together through chained calls. The static on and with factories set mType
 * and mCaller. field, method and constructor look up a member, call setAccessible(true) on it and
 * store it. get, set, call and newInstance then act on the stored member. Every reflective failure
 * is wrapped in ReflectedException, and a target's own exception is unwrapped to become the cause.
 * QuietReflector wraps a Reflector for callers that want null instead of exceptions.
 */
package com.base.bgcplugin.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Chained reflection over a class and, optionally, an instance of it. {@link #field(String)},
 * {@link #method(String, Class[])} and {@link #constructor(Class[])} select a member (searched in
 * the class and its super classes, made accessible) and keep it for the calls that follow:
 * <pre>
 * Reflector.with(obj).field("mName").get();
 * Reflector.on("a.B").method("init", String.class).callByCaller(b, "x");
 * </pre>
 */
public class Reflector {

    public Class<?> mType;
    /**
     * Null for a Reflector made by on, so call, get and set then act on static members.
     */
    public Object mCaller;
    /**
     * Each of mField, mMethod and mConstructor holds only the latest selection. Selecting a second
     * field replaces the first, so read the one you need before selecting another.
     */
    public Field mField;
    public Method mMethod;
    public Constructor<?> mConstructor;

    public static Reflector on(String name) throws ReflectedException {
        try {
            // Class.forName(name) initializes the class and resolves it with Reflector's own class
            // loader.
            return on(Class.forName(name));
        } catch (ClassNotFoundException e) {
            throw new ReflectedException("class not found : " + name, e);
        }
    }

    public static Reflector on(Class<?> type) {
        Reflector reflector = new Reflector();
        reflector.mType = type;
        return reflector;
    }

    public static Reflector with(Object caller) {
        // caller must not be null, because getClass on null throws NullPointerException.
        // QuietReflector.with checks for null before calling this.
        Reflector reflector = on(caller.getClass());
        reflector.mCaller = caller;
        return reflector;
    }

    public Reflector field(String name) throws ReflectedException {
        // Walks from mType up through its super classes, so a private field declared in a parent
        // is found. The first match, nearest the subclass, wins and hides a same-named parent
        // field.
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                mField = type.getDeclaredField(name);
                mField.setAccessible(true);
                return this;
            } catch (NoSuchFieldException ignored) {
            } catch (RuntimeException e) {
                // A RuntimeException, such as a SecurityException from setAccessible, stops the
                // search at once instead of trying the parent.
                throw new ReflectedException("field not accessible : " + name, e);
            }
        }
        // A not-found error carries a null cause, and the message names mType, the class where the
        // search started.
        throw new ReflectedException("field not found : " + name + " in " + mType, null);
    }

    public Reflector method(String name, Class<?>... parameterTypes) throws ReflectedException {
        for (Class<?> type = mType; type != null; type = type.getSuperclass()) {
            try {
                // parameterTypes must match the declared types exactly. int.class and
                // Integer.class differ, and no widening or subtype matching is done.
                mMethod = type.getDeclaredMethod(name, parameterTypes);
                mMethod.setAccessible(true);
                return this;
            } catch (NoSuchMethodException ignored) {
            } catch (RuntimeException e) {
                throw new ReflectedException("method not accessible : " + name, e);
            }
        }
        throw new ReflectedException("method not found : " + name + " in " + mType, null);
    }

    public Reflector constructor(Class<?>... parameterTypes) throws ReflectedException {
        try {
            // Only mType's own constructors are searched, since constructors are not inherited,
            // and the parameter types must match exactly.
            mConstructor = mType.getDeclaredConstructor(parameterTypes);
            mConstructor.setAccessible(true);
            return this;
        } catch (NoSuchMethodException | RuntimeException e) {
            throw new ReflectedException("constructor not found in " + mType, e);
        }
    }

    /**
     * Calls the selected method on the instance given to {@link #with(Object)} (null for
     * {@link #on}, i.e. a static method).
     */
    public <R> R call(Object... args) throws ReflectedException {
        return callByCaller(mCaller, args);
    }

    @SuppressWarnings("unchecked")
    public <R> R callByCaller(Object caller, Object... args) throws ReflectedException {
        if (mMethod == null) {
            throw new ReflectedException("no method selected", null);
        }
        try {
            // The cast to R is unchecked, so a mismatched R surfaces as ClassCastException where
            // the caller stores the result. A primitive return comes back boxed, and a void method
            // gives null.
            return (R) mMethod.invoke(caller, args);
        } catch (InvocationTargetException e) {
            // The target's own exception is unwrapped, so the cause is what the method threw
            // rather than the InvocationTargetException wrapper.
            throw new ReflectedException("method threw : " + mMethod.getName(), e.getCause());
        } catch (IllegalAccessException | RuntimeException e) {
            throw new ReflectedException("call failed : " + mMethod.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public <R> R newInstance(Object... args) throws ReflectedException {
        if (mConstructor == null) {
            throw new ReflectedException("no constructor selected", null);
        }
        try {
            return (R) mConstructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new ReflectedException("constructor threw in " + mType, e.getCause());
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ReflectedException("new instance failed : " + mType, e);
        }
    }

    public <R> R get() throws ReflectedException {
        return get(mCaller);
    }

    @SuppressWarnings("unchecked")
    public <R> R get(Object caller) throws ReflectedException {
        if (mField == null) {
            throw new ReflectedException("no field selected", null);
        }
        try {
            // For a static field the caller is ignored and may be null. Primitive values come back
            // boxed.
            return (R) mField.get(caller);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new ReflectedException("get failed : " + mField.getName(), e);
        }
    }

    public Reflector set(Object value) throws ReflectedException {
        return set(mCaller, value);
    }

    public Reflector set(Object caller, Object value) throws ReflectedException {
        if (mField == null) {
            throw new ReflectedException("no field selected", null);
        }
        try {
            // A boxed value is unboxed into a primitive field. A value of the wrong type throws
            // IllegalArgumentException, which is reported as a set failure.
            mField.set(caller, value);
            return this;
        } catch (IllegalAccessException | RuntimeException e) {
            throw new ReflectedException("set failed : " + mField.getName(), e);
        }
    }

    /**
     * A reflective lookup or access failed; the cause is the underlying error.
     */
    public static class ReflectedException extends Exception {

        public ReflectedException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * A Reflector that never throws: a member that can't be found or called is skipped and the
     * call answers null.
     */
    public static class QuietReflector {
        public final Reflector mReflector;
        /**
         * True only while the last method() call found its method. It is reset at the start of
         * each method() call, so a failed lookup cannot leave an earlier method callable through
         * call.
         */
        public boolean mSelected;

        public QuietReflector(Reflector reflector) {
            mReflector = reflector;
        }

        public static QuietReflector with(Object caller) {
            // A null caller gives a QuietReflector with no Reflector. On it, method never selects
            // anything and call always returns null.
            return new QuietReflector(caller == null ? null : Reflector.with(caller));
        }

        public QuietReflector method(String name, Class<?>... parameterTypes) {
            mSelected = false;
            if (mReflector != null) {
                try {
                    mReflector.method(name, parameterTypes);
                    mSelected = true;
                } catch (ReflectedException ignored) {
                }
            }
            return this;
        }

        public <R> R call(Object... args) {
            if (!mSelected) {
                return null;
            }
            try {
                // Uses the instance passed to with. Any failure, including one thrown by the
                // method itself, becomes null, so a null result cannot tell a failed call from a
                // method that returned null or void.
                return mReflector.call(args);
            } catch (ReflectedException e) {
                return null;
            }
        }
    }
}
