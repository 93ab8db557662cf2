/*
 * Stand-in for the BindOptions of VisiBroker's ORB, which no registry serves. The bridge's BOA and
 * POA locators name this class in the signature of the ORB's bind method and pass null for it.
 */
package org.omg.CORBA;

public final class BindOptions
{
}
