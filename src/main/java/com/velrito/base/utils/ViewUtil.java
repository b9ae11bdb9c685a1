/*
 * Injects an activity in one pass: the content view first, so the field lookups that follow can
 * find their views, then each annotated field of the activity's own class. View fields get the
 * found view and any named listeners. Action fields get a new instance built with the activity as
 * Context and, when both types allow it, the activity as observer. Listeners find their method by
 * reflection only when an event fires.
 */
package com.velrito.base.utils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.velrito.base.view.annotation.ActionInject;
import com.velrito.base.view.annotation.ContentViewInject;
import com.velrito.base.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Observable;
import java.util.Observer;

/**
 * Reads an activity's annotations: sets its content view, binds its views and their listeners,
 * and creates its actions with the activity as their observer.
 */
public class ViewUtil {

	public static void inject(Activity activity) {
		Class<?> clazz = activity.getClass();
		ContentViewInject content = clazz.getAnnotation(ContentViewInject.class);
		if (content != null) {
			// A nonzero value wins; otherwise the resource is looked up by name and type, which
			// gives 0 when nothing matches.
			int layoutId = content.value() != 0 ? content.value() : getId(activity, content.name(), content.defType());
			activity.setContentView(layoutId);
		}
		try {
			// Declared fields of this class only; annotated fields in superclasses are not
			// injected.
			for (Field field : clazz.getDeclaredFields()) {
				ViewInject viewInject = field.getAnnotation(ViewInject.class);
				if (viewInject != null) {
					int id = viewInject.value() != 0 ? viewInject.value()
							: getId(activity, viewInject.name(), viewInject.defType());
					// A missing view gives null, which is stored in the field and gets no
					// listeners.
					View view = activity.findViewById(id);
					field.setAccessible(true);
					field.set(activity, view);
					setListeners(activity, view, viewInject);
				}
				if (field.getAnnotation(ActionInject.class) != null) {
					// The field's type needs a public constructor that takes one Context.
					Object action = field.getType().getConstructor(android.content.Context.class).newInstance(activity);
					if (action instanceof Observable && activity instanceof Observer) {
						((Observable) action).addObserver((Observer) activity);
					}
					field.setAccessible(true);
					field.set(activity, action);
				}
			}
		} catch (Exception e) {
			// Any reflection failure stops injection, and the exception names the activity's
			// class.
			throw new RuntimeException("inject " + clazz.getName(), e);
		}
	}

	private static int getId(Activity activity, String name, String defType) {
		return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
	}

	private static void setListeners(Activity activity, View view, ViewInject viewInject) {
		if (view == null) {
			return;
		}
		if (viewInject.onClick().length() > 0) {
			view.setOnClickListener(new EventListener(activity, viewInject.onClick()));
		}
		if (viewInject.longClick().length() > 0) {
			view.setOnLongClickListener(new EventListener(activity, viewInject.longClick()));
		}
		// itemClick and itemLongClick need an AdapterView; any other view throws
		// ClassCastException.
		if (viewInject.itemClick().length() > 0) {
			((AdapterView<?>) view).setOnItemClickListener(new EventListener(activity, viewInject.itemClick()));
		}
		if (viewInject.itemLongClick().length() > 0) {
			((AdapterView<?>) view).setOnItemLongClickListener(new EventListener(activity, viewInject.itemLongClick()));
		}
	}

	/** Calls the activity's method of the given name with the listener's arguments. */
	private static class EventListener implements View.OnClickListener, View.OnLongClickListener,
			AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		private final Activity activity;
		private final String methodName;

		EventListener(Activity activity, String methodName) {
			this.activity = activity;
			this.methodName = methodName;
		}

		private Object call(Object... args) {
			// Searches the class and then its superclasses, matching name and argument count only;
			// the first match found is called, so overloads with the same count get whichever one
			// comes first.
			for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
						try {
							m.setAccessible(true);
							return m.invoke(activity, args);
						} catch (Exception e) {
							throw new RuntimeException(methodName, e);
						}
					}
				}
			}
			// A missing method fails when the event fires, not during inject.
			throw new RuntimeException("no method " + methodName);
		}

		@Override
		public void onClick(View v) {
			call(v);
		}

		@Override
		public boolean onLongClick(View v) {
			// A long click counts as handled only if the method returns true; a void method gives
			// null, which counts as false.
			return Boolean.TRUE.equals(call(v));
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position and id arrive boxed, so the method can take int and long or their wrapper
			// types.
			call(parent, view, position, id);
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return Boolean.TRUE.equals(call(parent, view, position, id));
		}
	}
}
