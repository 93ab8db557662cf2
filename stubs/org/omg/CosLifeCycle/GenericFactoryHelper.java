/*
 * Stand-in for the OMG CosLifeCycle module, which no served jar holds: only what
 * mellano.enjutil.xmlBridge.corba.GenericFactory calls.
 */
package org.omg.CosLifeCycle;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NameHelper;

/**
 * Narrows a reference to a GenericFactory whose create_object is a remote call: the key as a
 * CosNaming name, the criteria as a sequence of (string, any), the created object as the reply.
 */
public abstract class GenericFactoryHelper
{
    private static final String ID = "IDL:omg.org/CosLifeCycle/GenericFactory:1.0";

    public static GenericFactory narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null || obj instanceof GenericFactory)
            return (GenericFactory)obj;
        if (!obj._is_a(ID))
            throw new org.omg.CORBA.BAD_PARAM("not a " + ID);
        Stub stub = new Stub();
        stub._set_delegate(((ObjectImpl)obj)._get_delegate());
        return stub;
    }

    private static class Stub extends ObjectImpl implements GenericFactory
    {
        public String[] _ids()
        {
            return new String[] { ID };
        }

        public org.omg.CORBA.Object create_object(NameComponent[] key, NVP[] the_criteria)
        {
            InputStream in = null;
            try {
                OutputStream out = _request("create_object", true);
                NameHelper.write(out, key);
                out.write_ulong(the_criteria.length);
                for (int i = 0; i < the_criteria.length; i++) {
                    out.write_string(the_criteria[i].name);
                    out.write_any(the_criteria[i].value);
                }
                in = _invoke(out);
                return in.read_Object();
            } catch (ApplicationException e) {
                throw new org.omg.CORBA.UNKNOWN(e.getId());
            } catch (RemarshalException e) {
                return create_object(key, the_criteria);
            } finally {
                _releaseReply(in);
            }
        }
    }
}
