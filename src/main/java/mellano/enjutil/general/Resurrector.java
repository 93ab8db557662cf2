/*
 * Keeps a reference to the ReflectionCache passed to its constructor.
 */
package mellano.enjutil.general;

class Resurrector {
	private ReflectionCache instanceObject = null;
	public Resurrector (ReflectionCache object)
	{
		instanceObject = object ;
	}
}
