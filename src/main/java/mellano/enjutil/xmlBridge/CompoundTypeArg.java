/*
 * Moves a structured value into and out of a CORBA request argument by calling the static write
 * and read methods held in an ObjectCache for the argument's class. The ObjectCache is shared per
 * class name through CorbaTransferService.objectCaching, so each class is reflected once and
 * reused by later arguments of that class.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import org.omg.CORBA.Request;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

class CompoundTypeArg extends ServiceArg {

	private ObjectCache appStructure;

	    public CompoundTypeArg(Request request, String direction, Class classObj) throws GeneralException {
	        super(request, direction, classObj);
	        
	        // On a miss a new ObjectCache is stored under className; a later argument of the same
	        // class gets this cached entry instead of building another.
	        Object find = CorbaTransferService.objectCaching.get(className);
	        if (find == null) 
	        {
	        	appStructure = new ObjectCache(classObj);
	        	CorbaTransferService.objectCaching.put(className, appStructure);
	        } 
	        else 
	        {
	        	appStructure = (ObjectCache) find;
	        }
	        
	        // The type code comes from the cache and must be set before setType() runs.
	        this.type = appStructure.code;
	        setType();
	    }

	    public void insert(Object data) throws GeneralException {
	        // OUT arguments send nothing to the server, so no value is written.
	        if (this.direction == 'O') {
	            return;
	        }
	        
	        // Write the value to a stream and load it back into the request's Any
	        OutputStream out = arg.create_output_stream();
	        try
	        {
	        	// Invoking with a null receiver works only if write is a static method; any
	        	// failure, including one thrown inside write, is wrapped in GeneralException.
	        	appStructure.write.invoke(null, new Object[]{out, data});
	        } catch (Exception ex)
	        {
	        	throw new GeneralException("fail to invoke write method for class " + className, ex);
	        }
	        // read_value with the cached type code loads the bytes just written into arg as a
	        // typed value.
	        arg.read_value(out.create_input_stream(), appStructure.code);
	    }	
	
	    /**
	     * Writes straight into the given stream and skips the direction check that insert(Object)
	     * applies.
	     */
	    public void insert(OutputStream out, Object data) throws GeneralException {
	        try
	        {
	        	appStructure.write.invoke(null, new Object[]{out, data});
	        } catch (Exception ex)
	        {
	        	throw new GeneralException("fail to invoke write method for class " + className, ex);
	        }
	    }

		public Object extract() throws GeneralException {
			// IN arguments bring nothing back from the server, so no value is read.
			if (direction == 'I') {
			    return null;
			}
			
			InputStream in = arg.create_input_stream();
			Object result = null;
			try 
			{
				result = appStructure.read.invoke(null, new Object[]{in});
			} catch (Exception ex)
			{
				throw new GeneralException("fail to invoke read method for class " + className, ex);
			}
			return result;
		}
		
		public Object extract(InputStream in) throws GeneralException {
			Object result = null;
			try 
			{
				result = appStructure.read.invoke(null, new Object[]{in});
			} catch (Exception ex)
			{
				throw new GeneralException("fail to invoke read method for class " + className, ex);
			}
			return result;
		}
}
