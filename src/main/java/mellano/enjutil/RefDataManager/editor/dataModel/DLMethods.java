package mellano.enjutil.RefDataManager.editor.dataModel;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The list of methods that are used in the Persistent layer.<BR>
 * 
 * @see Method
 */

public class DLMethods
{
    private static final String METHOD  = "Method"; //$NON-NLS-1$

    // the domain descriptor
    protected DLDescriptor      descriptor = null;

    // the vector of methods
    protected Vector            methods    = new Vector();
    
   
    /**
     * Every Method created or read here shares this descriptor. Adding or removing a method clears
     * its generated flag.
     */
    protected DLMethods(DLDescriptor theDescriptor)
    {
        descriptor = theDescriptor;
    }
    
    
    /**
     * Get all the method names.
     * 
     * @return String[] - the list of method names
     */
    public String[] getMethodNames()
    {
        String[] mtds;
        mtds = new String[methods.size()];
        
        for(int i = 0; i < methods.size(); i++ )
            mtds[i] = ((Method)methods.elementAt(i)).name;
               
        return mtds;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
     /**
     * Get a method with a specific location in the vector of methods.
     * 
     * @return Method - the method with a specific location
     */
  public Method getMethod(int location)
  {
      // Only an index past the end returns null. A negative index throws from elementAt.
      if(location>=methods.size()) return null;
      else return (Method) methods.elementAt(location);
  }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
    /**
     * Add a new Method to the method list.
     * 
     * @param methodName
     *            the method name
     * 
     * @return Method -the new method
     */
    public Method addMethod(String methodName)
    {
        // The new method goes to the end of the list.
        Method newMethod = new Method(descriptor);
        newMethod.setName(methodName);
        methods.addElement(newMethod);
        descriptor.generated = false; // add method so the process need to be generate again
        Project.hasChange = true;
        return newMethod;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Remove a method from the vector of methods, this method has a specific location in the vector.
     * 
     * @param methodLocation
     *            the location of a method in the vector of methods
     */
    public void removeMethod(int methodLocation) throws ModelException
    {
        // Only the upper bound is checked. A negative location throws from Vector rather than
        // ModelException.
        if (methodLocation < methods.size())
        {
            methods.removeElementAt(methodLocation);
            descriptor.generated = false; // remove method so the process need to be generate again
            Project.hasChange = true;
        }
        else
        {
            throw new ModelException("Method not exist in DataLayer: "
                    + descriptor.dlName);
        }
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Remove all methods from the vector of methods.
     */
    public void removeAllMethods()
	{
        // Clearing leaves descriptor.generated and Project.hasChange unchanged, unlike
        // removeMethod.
        methods.clear();
	}
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Read the vector of methods from project.
     * 
     * @param entity --
     *            the entity to read from
     */
    protected void readProject(Element entity)
    {
        // Method elements at any depth under entity are appended in document order. Reading twice
        // without clearing doubles the list.
        NodeList ndlst = entity.getElementsByTagName(METHOD);

        Method mthd = null;
        for (int i = 0; i < ndlst.getLength(); i++)
        {
            mthd = new Method(descriptor);
            mthd.readProject((Element) ndlst.item(i));
            methods.addElement(mthd);
        }
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Write the vector of methods to a specific entity.
     * 
     * @param entity
     *            the entity to write the vector of methods
     */
    protected void writeProject(Element entity)
    {
        Element ndMethod = null;

        for (int i = 0; i < methods.size(); i++)
        {
            // The list order is written out, and readProject restores that same order.
            ndMethod = entity.getOwnerDocument().createElement(METHOD);
            entity.appendChild(ndMethod);
            ((Method) methods.elementAt(i)).writeProject(ndMethod);
        }
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Validate the model.
     * 
     * @param errors --
     *            a Vector of ValidationError messages
     */
    protected void validate(Vector errors)
    {
        // Duplicate messages are added before the per-method messages.
        validateMethods(errors);
        
        for (int i = 0; i < methods.size(); i++)
        {
            ((Method) methods.elementAt(i)).validate(errors);
        }
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    // validate the methods - verify that there is no duplication of methods
    private void validateMethods(Vector errors)
    {
        Method method;
        Method method2;

        for (int i = 0; i < methods.size(); i++)
        {
            method = (Method) methods.elementAt(i);
            // Each pair is compared once because j starts after i.
            for (int j = i + 1; j < methods.size(); j++)
            {
                method2 = (Method) methods.elementAt(j);
                if (method.name.equals(method2.name))
                {
                    checkParameters(method, method2, errors);
                }
            }
        }
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
    // compare between two method to verify that the parameters are equal
    private void checkParameters(Method m1, Method m2, Vector errors)
    {
        Vector param1 = m1.params;
        Vector param2 = m2.params;

        // Only same-name methods with equal counts and the same parameter types, position by
        // position, count as duplicates. Parameter names are ignored.
        if (param1.size() != param2.size())
            return;
        if (param1.size() == 0)
        {
            errors.addElement("Duplicate definition of method :" + m1.name);
            return;
        }
        Param p1 = null, p2 = null;
        for (int i = 0; i < param1.size(); i++)
        {
            p1 = (Param) param1.elementAt(i);
            p2 = (Param) param2.elementAt(i);
            if (!p1.type.equals(p2.type))
                return;
        }

        errors.addElement("Duplicate definition of method :" + m1.name);
    }
}
