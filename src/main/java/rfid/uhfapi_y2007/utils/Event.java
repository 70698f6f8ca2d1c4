/*
 * Wraps a target object and a method name so the method can be called later by reflection, as a
 * callback. The constructor resolves parameter types once, trying public methods (inherited ones
 * included) before walking declared methods up the superclass chain, and records which path
 * matched in isPublic; invoke repeats that same path. Matching is by name only, so with overloads
 * the first method the reflection array lists wins.
 */
package rfid.uhfapi_y2007.utils;

import java.lang.reflect.Method;

public class Event {
    private Object object;
    private String methodName;
    private Class<?>[] paramTypes;
    /**
     * Set only by getMethodParamTypes; decides whether invoke looks the method up as public or
     * walks the declared methods.
     */
    private boolean isPublic = false;

    public Event(){ }

    /**
     * Returns the parameter types of the first method named methodName, or null when none is
     * found; the declared-method walk stops before Object, so a method only Object declares is
     * found only if it is public.
     */
    private Class<?>[] getMethodParamTypes(String methodName) throws ClassNotFoundException {
        Class<?>[] paramTypes = null;
        Method m[] = object.getClass().getMethods();
        for (int i = 0; i < m.length; i++) {
            if (methodName.equals(m[i].getName())) {
                isPublic = true;
                paramTypes = m[i].getParameterTypes();
                break;
            }
        }
        if (!isPublic) {
            Class<?> clazz = object.getClass();
            boolean isFind = false;
            while (clazz != Object.class) {
                try {
                    m = clazz.getDeclaredMethods();
                    for (int i = 0; i < m.length; i++) {
                        if (methodName.equals(m[i].getName())) {
                            isFind = true;
                            paramTypes = m[i].getParameterTypes();
                            break;
                        }
                    }
                    if (isFind) break;
                } catch (Exception e) {
                }
                clazz = clazz.getSuperclass();
            }
        }
        return paramTypes;
    }

    /**
     * The object is stored before the lookup because getMethodParamTypes reads it.
     */
    public Event(Object obj, String methodName) {
        try {
            this.object = obj;
            this.methodName = methodName;
            this.paramTypes = getMethodParamTypes(methodName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments must fit the resolved parameter types. Errors from the found method propagate to the
     * caller on both paths; in the declared-method path a class that can't be searched is skipped.
     */
    public void invoke(Object... objects) throws Exception {
        //first get public method
        if (isPublic) {
            Method method = object.getClass().getMethod(this.methodName, this.paramTypes);
            if (method == null) { return; }
            method.invoke(object, objects);
        } else {
            //second get declared method
            Class<?> clazz = object.getClass();
            boolean isFind = false;
            Method method;
            // If no class below Object declares the name, the loop ends and the call does nothing.
            while (clazz != Object.class) {
                try {
                    Method[] methods = clazz.getDeclaredMethods();
                    for (int i = 0, m = methods.length; i < m; i++) {
                        if (this.methodName.equals(methods[i].getName())) {
                            isFind = true;
                            method = methods[i];
                            if (method == null) { return; }
                            // Needed so private, protected or package-private handlers can be
                            // called from this class.
                            method.setAccessible(true);
                            method.invoke(object, objects);
                            break;
                        }
                    }
                    if (isFind) break;
                } catch (Exception e) {
                    if (isFind) throw e;
                }
                clazz = clazz.getSuperclass();
            }
        }
    }
}
