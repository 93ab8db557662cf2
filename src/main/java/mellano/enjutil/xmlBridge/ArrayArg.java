/*
 * Marshals a Java array as a CORBA sequence argument of a dynamic request. The constructor builds
 * a helper argument for the component class and wraps an unbounded sequence TypeCode in an alias.
 * insert encodes the length and then each element through the helper into the request's Any, and
 * extract decodes the same layout into a new array.
 */
package mellano.enjutil.xmlBridge;

import mellano.enjutil.xmlBridge.exceptions.GeneralException;

import java.lang.reflect.Array;
import java.util.Random;

import org.omg.CORBA.ORB;
import org.omg.CORBA.Request;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

class ArrayArg extends ServiceArg
{
	// Fields
	private ServiceArg componentType;

	// Constructors
	public ArrayArg(Request request, String direction, Class classObj) throws GeneralException {
		super(request, direction, classObj);

		// The random integer serves as both the id and the name of the alias; the bound of 0
		// passed to create_sequence_tc makes the sequence unbounded.
		String id = Integer.toString(new Random().nextInt());			
		componentType = ServiceArgumentFactory.create(null, "", classObj.getComponentType());
		TypeCode typeCode = ORB.init().create_sequence_tc(0, componentType.type);
		type = ORB.init().create_alias_tc(id, id, typeCode);
		setType();
	}

	// Functions
	public void insert(Object data) throws GeneralException {
		if (direction == 'O') return;

		// Example: an Integer array holding 7 and 8 is written as 2, 7, 8, and read_value then
		// loads those bytes into arg as a value of the alias type.
		OutputStream out = arg.create_output_stream();
		int dataSize = Array.getLength(data);
		out.write_long(dataSize);

		for (int i=0; i<dataSize; i++) {
			try {
				componentType.insert(out, Array.get(data, i));
			} catch (Exception ex) {
				throw new GeneralException("GENERAL ERROR - fail to invoke write method for class " + className, ex);
			}
		}
		arg.read_value(out.create_input_stream(), type);
	}	

	public void insert(OutputStream out, Object data) throws GeneralException {
		throw new GeneralException();
	}	

	public Object extract() throws GeneralException {
		if (direction == 'I') return null;
		
		InputStream in = arg.create_input_stream();
		int size = in.read_long();
		Object result = Array.newInstance(classObj.getComponentType(), size);

		for (int i=0; i<size; i++) {
			try {
				Object data = componentType.extract(in);
				Array.set(result, i, data);
			} catch (Exception ex) {
				throw new GeneralException("fail to invoke read method for class " + className, ex);
			}
		}
		return result;
	}
	
	public Object extract(InputStream in) throws GeneralException {
		throw new GeneralException();
	}
	
}
