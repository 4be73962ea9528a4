/*
 * Fills annotated fields and wires click listeners by reflection, scanning the handler's class and
 * its superclasses. Each view is found under root, optionally inside a parent view given by its
 * id.
 */
package com.beldelia.base.view;

import android.view.View;

import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Injects the @ViewInject fields and binds the @OnClick methods (any visibility) of a handler to views under root. */
public class ViewInjector {

	public static void inject(final Object handler, View root) {
		try {
			// The walk stops at the first class whose name lies outside com.beldelia, so framework
			// base classes are never scanned.
			for (Class<?> c = handler.getClass(); c != null && c.getName().startsWith("com.beldelia"); c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					ViewInject vi = f.getAnnotation(ViewInject.class);
					if (vi != null) {
						f.setAccessible(true);
						f.set(handler, find(root, vi.value(), vi.parentId()));
					}
				}
				for (final Method m : c.getDeclaredMethods()) {
					OnClick oc = m.getAnnotation(OnClick.class);
					if (oc == null) continue;
					m.setAccessible(true);
					for (int i = 0; i < oc.value().length; i++) {
						// parentId entries pair with ids by index; a missing entry, or 0, searches
						// the whole root.
						View v = find(root, oc.value()[i], i < oc.parentId().length ? oc.parentId()[i] : 0);
						if (v != null) v.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
									m.invoke(handler, view);
								} catch (Exception e) {
									// The invoked method's own exception is unwrapped from the
									// reflection wrapper before it is rethrown.
									throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
								}
							}
						});
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static View find(View root, int id, int parentId) {
		View parent = parentId > 0 ? root.findViewById(parentId) : root;
		return parent == null ? null : parent.findViewById(id);
	}
}
