package com.fenterex;

/**
 * The resource table that an {@link AttributeValue} may be resolved against; the readers ask
 * nothing of it.
 */
public interface ResolverContext {
}
