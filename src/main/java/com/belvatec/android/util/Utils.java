package com.belvatec.android.util;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Utils {
	/**
	 * Elements whose string value is null are skipped, so the list can be shorter than the array.
	 */
	public static List<String> GetListOfString(FREArray json_array)
			throws FREWrongThreadException, FREInvalidObjectException,
			FRETypeMismatchException {
		List<String> list = new ArrayList<String>();
		for (long i = 0; i < json_array.getLength(); i++) {
			String str = json_array.getObjectAt(i).getAsString();
			if (str == null)
				continue;
			list.add(str);
		}
		return list;
	}

	/**
	 * Reads packageName.R$className.name by reflection. It returns 0 when no nested class matches
	 * and -1 on any exception, such as a missing class or field.
	 */
	public static int GetResourceIdByName(String packageName,
			String className, String name) {
		int ret = 0;
		try {
			for (int i = 0; i < Class.forName(packageName + ".R").getClasses().length; i++) {
				Class R = Class.forName(packageName + ".R").getClasses()[i];
				// Nested class names look like "pkg.R$drawable"; only the part after '$' is
				// compared.
				if (R.getName().split("\\$")[1].equals(className)) {
					if (R == null)
						break;
					Field field = R.getField(name);
					return field.getInt(R);
				}
			}
		} catch (Exception e) {
			ret = -1;
		}
		return ret;
	}
	
	/**
	 * Copies the int value of each static, non-array field of classObj into the same-named field
	 * of com.belvatec.android.R$<simple name>, where the runtime allows it. NoSuchFieldException is
	 * thrown if that class lacks a field.
	 */
	public static void RemapResourceIds(Class classObj) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
		Class<?> stub = Class.forName("com.belvatec.android.R$" + classObj.getSimpleName());
		Field[] fields = classObj.getDeclaredFields(); 
		for (Field field: fields)
		{
			if (field.getType().isArray())
				continue;
			
			if (!Modifier.isStatic(field.getModifiers()))
				continue;
			
			Field stubField = stub.getField(field.getName());
			stubField.setAccessible(true);
			try {
				stubField.setInt(null, field.getInt(null));
			} catch (IllegalAccessException e) {
				// A JVM refuses to set a static final field where a device allows it; that field keeps its value.
			}
		}
	}
}
