package mellano.enjutil.RefDataManager.editor.dataModel;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The list of filters and their attributes that are used in the Persistent
 * layer.<BR>
 * 
 * @see Filter
 */

public class DLFilters
{
    private static final String FILTER  = "Filter"; //$NON-NLS-1$

    // the domain descriptor
    protected DLDomainDesc      descriptor = null;

    // the vector of filters
    protected Vector            filters    = new Vector();
    
   
    /**
     * Every Filter created or read here gets this same descriptor. Adding or removing a filter
     * clears its generated flag.
     */
    protected DLFilters(DLDomainDesc theDescriptor)
    {
        descriptor = theDescriptor;
    }
    
    
    /**
     * Get the names of all the filters that are used in this process.
     * 
     * @return String[] - the list of filters names
     */
    public String[] getFilterNames()
    {
        String[] lftrs; 
        lftrs = new String[filters.size()];
	    
	    for(int i = 0; i < filters.size(); i++ )
	       lftrs[i] = ((Filter)filters.elementAt(i)).name;
	    
	    return lftrs;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
    /**
     * Get the filter in a specific location in the list of filters.
     * 
     * @return Filter - the filter in the specific location in the list of filters
     */
  public Filter getFilter(int location)
  {
      // Only an index past the end returns null. A negative index still reaches elementAt, which
      // throws ArrayIndexOutOfBoundsException.
      if(location>=filters.size()) return null;
      else return (Filter) filters.elementAt(location);
  }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
    /**
     * Add a new filter to the list of filters.
     * 
     * @param filterName
     *            the name of the filter that we want to add
     * 
     * @return Filter - the new filter object
     */
    public Filter addFilter(String filterName)
    {
        // The new filter goes to the end of the list, so its location is the previous size.
        Filter newFilter = new Filter(descriptor);
        newFilter.setName(filterName);
        filters.addElement(newFilter);
        descriptor.generated = false; // add filter so the process need to be
                                      // generate again
        Project.hasChange = true;
        return newFilter;
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Remove a filter from the project.
     * 
     * @param filterLocation
     *            the filter's location in the list of filters
     */
    public void removeFilter(int filterLocation) throws ModelException
    {
        // Only the upper bound is checked here. A negative location throws from Vector instead of
        // ModelException.
        if (filterLocation < filters.size())
        {
            filters.removeElementAt(filterLocation);
            descriptor.generated = false; // remove filter so the process need
                                          // to be generate again
            Project.hasChange = true;
        }
        else
        {
            throw new ModelException("Filter not exist in DataLayer: "
                    + descriptor.dlName);
        }
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Remove all filters from the project.
     * 
     */
    public void removeAllFilter()
	{
        // Unlike removeFilter, clearing the list leaves descriptor.generated and Project.hasChange
        // as they were.
        filters.clear();
	}
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Read the filters list from project.
     * 
     * @param domain --
     *            the domain to read from.
     */
    protected void readProject(Element domain)
    {
        // getElementsByTagName matches Filter elements at any depth under domain, in document
        // order. They are appended to the current list, so reading again without clearing it
        // doubles the entries.
        NodeList ndlst = domain.getElementsByTagName(FILTER);

        Filter filter = null;
        for (int i = 0; i < ndlst.getLength(); i++)
        {
            filter = new Filter(descriptor);
            filter.readProject((Element) ndlst.item(i));
            filters.addElement(filter);
        }
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Write the filters list to project.
     * 
     * @param domain --
     *            the domain to write to.
     */
    protected void writeProject(Element domain)
    {
        Element ndFilter = null;

        for (int i = 0; i < filters.size(); i++)
        {
            // Each element is attached to domain before the filter fills it. The list order is
            // written out, which is the order readProject restores.
            ndFilter = domain.getOwnerDocument().createElement(FILTER);
            domain.appendChild(ndFilter);
            ((Filter) filters.elementAt(i)).writeProject(ndFilter);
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
        // Duplicate checks run before the per-filter checks, so their messages come first in
        // errors.
        validateMethods(errors);
        
        for (int i = 0; i < filters.size(); i++)
        {
            ((Filter) filters.elementAt(i)).validate(errors);
        }
    }

    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
    /**
     * Validate the filters.
     * 
     * @param errors
     *            a Vector of ValidationError messages
     */
    private void validateMethods(Vector errors)
    {
        Filter method;
        Filter method2;

        for (int i = 0; i < filters.size(); i++)
        {
            method = (Filter) filters.elementAt(i);
            // Starting j at i + 1 compares each pair once. Three filters with the same name give
            // three pairs.
            for (int j = i + 1; j < filters.size(); j++)
            {
                method2 = (Filter) filters.elementAt(j);
                if (method.name.equals(method2.name))
                {
                    checkParameters(method, method2, errors);
                }
            }
        }
    }
    
    // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -
    
    /**
     * Compare between two filters for equality of their parameters.
     * 
     * @param m1
     *            -- filter to compare
     * @param m2
     *            -- another filter to compare
     * @param errors
     *            a Vector of ValidationError messages
     */
    private void checkParameters(Filter m1, Filter m2, Vector errors)
    {
        Vector param1 = m1.params;
        Vector param2 = m2.params;

        // Filters with the same name but different parameter counts are accepted as distinct. Only
        // types are compared, position by position, and parameter names are ignored. (String a,
        // int b) against (String x, int y) is a duplicate, while (int, String) against (String,
        // int) is not.
        if (param1.size() != param2.size())
            return;
        if (param1.size() == 0)
        {
            errors.addElement("Duplicate definition of filter :" + m1.name);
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

        errors.addElement("Duplicate definition of filter :" + m1.name);
    }

// - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

    /**
     * Let each filter add its method to the given vector.
     */
     void createFilterMethods(
    		 Vector vFilters)
    {
        for (int i = 0; i < filters.size(); i++)
        {
        	// Methods are appended to vFilters in filter list order.
        	Filter filter = (Filter) filters.elementAt(i); 
			filter.createMethod(vFilters);
        }
    }

}
