/*
 * A Map that keeps an ordered list of child Maps and a root flag. Its constructor gives the parent
 * Map null and empty strings for the fields it does not use.
 */
package mellano.enjutil.RefDataManager.editor.dataModel;

import java.util.Vector;

public class CompoundMap extends Map
{
	protected Vector childs;
	protected boolean root = false;

	public CompoundMap(String name, boolean direct, boolean root)
	{
		super(null, name, "", "", direct);
		childs = new Vector();
		this.root = root;
	}

	public boolean isRoot()
	{
		return root;
	}

	public Map getChild(int childIndex)
	{
		// An index past the end returns null here, while removeChild throws ModelException for the
		// same index.
		if (childIndex >= childs.size())
		{
			return null;
		}
		return (Map) childs.elementAt(childIndex);
	}

	public void addChild(Map child)
	{
		childs.addElement(child);
	}

	public void removeChild(int childIndex) throws ModelException
	{
		if (childIndex < childs.size())
		{
			childs.removeElementAt(childIndex);
		}
		else
		{
			throw new ModelException("Child not exist in the parent compound object : " + attrName);
		}
	}

	public void removeAllChilds()
	{
		childs.clear();
	}
}
