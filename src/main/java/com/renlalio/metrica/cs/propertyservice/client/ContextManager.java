package com.renlalio.metrica.cs.propertyservice.client;

import com.renlalio.metrica.cs.logservice.LogMessageParameters;
import com.renlalio.metrica.cs.propertyservice.cache.ContextTreeCache;
import com.renlalio.metrica.cs.propertyservice.cache.PropertyCache;
import com.renlalio.metrica.cs.propertyservice.common.LogMessages;
import com.renlalio.metrica.cs.propertyservice.common.ParameterChecker;
import com.renlalio.metrica.cs.propertyservice.common.exceptions.InvalidContextException;
import com.renlalio.metrica.cs.propertyservice.persistence.ContextHandler;
import com.renlalio.metrica.cs.util.MetricaBusinessException;

import java.util.Set;

/**
 * API for context and relations management.
 */
public class ContextManager {
	private ContextManager() {
	}

	/**
	 * Creates a context in a persistent storage and in the cache.
	 * 
	 * @param newContext the context that is now created
	 */
	public static void createContext(String newContext) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(newContext, "newContext");
		LoggerWrapper.log(LogMessages.OPERATION_START_1, new LogMessageParameters("ContextManger.createContext").add(newContext));
		// adds the context to the tree
		if (ContextTreeCache.isContextInTree(newContext)) {
			// An existing context is only logged. It is not an error, and nothing is written.
			LoggerWrapper.log(LogMessages.CONTEXT_ALREADY_EXISTS, new LogMessageParameters(newContext));
		} else {
			//add the context to the tree cache
			ContextHandler.createContext(newContext);
			// This runs only after the storage call returns, so a throw from ContextHandler leaves
			// the tree cache unchanged.
			ContextTreeCache.addContext(newContext); 
		}
	}

	/**
	 * Returns all subcontexts of the given context.
	 * 
	 * @param context The parent context for which this method retrieved direct 
	 *		  		  children
	 * @return Set of strings which are the direct children of the context
	 * @throws InvalidContextException if the given context is invalid
	 */
	public static Set getSubContexts(String context) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(context, "context");
		LoggerWrapper.log(LogMessages.OPERATION_START_1, new LogMessageParameters().add("ContextManger.getSubContexts").add(context));
		// An unknown context throws instead of returning an empty set. removeContextTreeFromCache
		// depends on this for every node it visits.
		if (!ContextTreeCache.isContextInTree(context)) {
			throw new InvalidContextException(context);
		}
		//return all the subcontexts (or childs) of the given context
		return ContextTreeCache.getSubContexts(context);
	}
	
	/**
	 * Returns the parent context of the given context.
	 * 
	 * @param context The direct subcontext of the result.
	 * @return One level upper context, the direct parent of the given context.
	 *         Null if no such exists.
	 */
	public static String getParentContext(String context) {
		ParameterChecker.ensureParameterNotNull(context, "context");
		LoggerWrapper.log(LogMessages.OPERATION_START_1, new LogMessageParameters().add("ContextManger.getParentContext").add(context));
		// Returns null for a top-level context. Callers use null to stop walking upward.
		return ContextTreeCache.getParentContext(context);
	}
	
	/**
	 * Removes a context and all it's subcontexts and the properties that are
	 * in them.
	 * The properties are removed from the cache and from the persistent storage.
	 * 
	 * @param context the context which should be removed
	 */
	public static void removeContextTree(String context) throws MetricaBusinessException {
		ParameterChecker.ensureParameterNotNull(context, "context");
		LoggerWrapper.log(LogMessages.OPERATION_START_1, new LogMessageParameters().add("ContextManger.removeContextTree").add(context));
		// Storage is cleared before the cache. If storage removal throws, the cached tree is left
		// intact.
		ContextHandler.removeContextTree(context);
		removeContextTreeFromCache(context);
	}
	
	/**
	 * Removes the context tree and it's properties (from the cache only).
	 * This is a recursive method that removes the children's contexts first.
	 *  
	 * @param context The context to remove from the cache.
	 */
	static void removeContextTreeFromCache(String context) throws MetricaBusinessException {
		//remove all the children's contexts
		//get all child contexts
		Set subcontexts = ContextManager.getSubContexts(context);
		// The child set is copied before recursing, so the removals made by the recursion never
		// run under an iterator over it.
		Object[] subContextArray = subcontexts.toArray();
		//remove each one of them from the cache
		for (int i = 0; i < subContextArray.length; i++) {
			// Children go first, and each node's properties are dropped before the node itself is
			// removed from the tree cache.
			String childContext = (String)subContextArray[i];
			//remove the subcontexts from the cache
			removeContextTreeFromCache(childContext);
		}
		//any child context is removed. remove the actual context node.
		//first remove all it's properties
		PropertyCache.removeContext(context);
		//remove the context as well
		ContextTreeCache.removeContext(context);
	}

}
