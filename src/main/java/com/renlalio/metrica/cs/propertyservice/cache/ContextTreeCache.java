package com.renlalio.metrica.cs.propertyservice.cache;

import com.renlalio.metrica.cs.propertyservice.persistence.ContextHandler;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The tree of contexts, in memory. A context is a dotted name: the parent of "a.b.c" is "a.b",
 * and a name without a '.' is top-level. The tree is loaded from the storage on first use.
 */
public class ContextTreeCache {
	/** The names of all contexts in the tree; null until loaded. */
	private static Set m_contexts = null;

	/**
	 * Prevents instantiation of the class.
	 */
	private ContextTreeCache() {
	}

	/**
	 * @return The names of all contexts, loaded from the storage on the first call.
	 * @throws IllegalStateException if the storage cannot be read
	 */
	private static Set getContexts() {
		if (m_contexts == null) {
			try {
				m_contexts = ContextHandler.getAllContexts();
			} catch (MetricaBusinessException e) {
				throw new IllegalStateException("The context tree could not be loaded", e);
			}
		}
		return m_contexts;
	}

	/**
	 * @param context The context to look for.
	 * @return Whether the context is in the tree.
	 */
	public static boolean isContextInTree(String context) {
		return getContexts().contains(context);
	}

	/**
	 * Adds a context to the tree.
	 * 
	 * @param context The context to add.
	 */
	public static void addContext(String context) {
		getContexts().add(context);
	}

	/**
	 * @param context The parent context.
	 * @return A new Set with the names of the direct children of the context.
	 */
	public static Set getSubContexts(String context) {
		Set subContexts = new HashSet();
		Iterator iter = getContexts().iterator();
		while (iter.hasNext()) {
			String candidate = (String)iter.next();
			if (context.equals(getParentContext(candidate))) {
				subContexts.add(candidate);
			}
		}
		return subContexts;
	}

	/**
	 * @param context A context.
	 * @return The context's name up to its last '.', or null for a top-level context.
	 */
	public static String getParentContext(String context) {
		int lastDot = context.lastIndexOf('.');
		return (lastDot < 0) ? null : context.substring(0, lastDot);
	}

	/**
	 * Removes a context from the tree; its children are not touched.
	 * 
	 * @param context The context to remove.
	 */
	public static void removeContext(String context) {
		getContexts().remove(context);
	}
}
