/*
 * Stand-in for the OMG CosLifeCycle module, which no served jar holds: only what
 * mellano.enjutil.xmlBridge.corba.GenericFactory calls.
 */
package org.omg.CosLifeCycle;

/**
 * One name-value pair of the criteria passed to GenericFactory.create_object.
 */
public final class NVP
{
    public String name = null;
    public org.omg.CORBA.Any value = null;
}
