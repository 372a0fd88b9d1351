/*
 * Stand-in for the maker's hutils utility library, which can't be had here: only the members that
 * hbuild calls, handing the work on to commons-lang3.
 */
package com.welvono.hutils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

public class ReflectUtil {

    /**
     * Whether the object has a public one-argument setter for the property, e.g. setName for name.
     */
    public static boolean hasSetter(Object object, String propertyName) {
        String setterName = "set" + StringUtils.capitalize(propertyName);
        for (Method method : object.getClass().getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the named field, private ones included, to the value.
     */
    public static void setFieldValue(Object object, String fieldName, Object value) {
        try {
            FieldUtils.writeField(object, fieldName, value, true);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
