/*
 * Stand-in for the OMG CosLifeCycle module, which no served jar holds: only what
 * mellano.enjutil.xmlBridge.corba.GenericFactory calls.
 */
package org.omg.CosLifeCycle;

import org.omg.CosNaming.NameComponent;

/**
 * A life-cycle factory: creates the object that the key names.
 */
public interface GenericFactory extends org.omg.CORBA.Object
{
    org.omg.CORBA.Object create_object(NameComponent[] key, NVP[] the_criteria);
}
