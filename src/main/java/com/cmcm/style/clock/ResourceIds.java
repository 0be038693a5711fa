/*
 * Declares an empty final class with only a public constructor.
 */
package com.cmcm.style.clock;

public final class ResourceIds {

	public ResourceIds(){}
}
