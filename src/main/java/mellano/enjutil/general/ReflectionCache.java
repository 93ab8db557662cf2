package mellano.enjutil.general;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Caches reflection results per Class so that repeated lookups skip the reflection calls. Entries
 * are never removed, so every cached class stays referenced.
 */
public class ReflectionCache {

  private static ReflectionCache ms_instance = null;
  /**
   * Keyed by Class object, with 500 fixed buckets.
   */
  private static EntrySyncHashtable perClassData = new EntrySyncHashtable(500);

  /**
   * Returns the only instance of ReflectionCache.
   */
  
  public static ReflectionCache getInstance() {
	// The lock is this class's own Class object, looked up by name on the first call and then kept
	// in reflectionCacheClass.
	Class c = reflectionCacheClass;
	if (c == null) {
		try {
			c = Class.forName("mellano.enjutil.general.ReflectionCache");				
		} 
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		reflectionCacheClass = c;
	}
    // This is the same monitor that static synchronized methods of ReflectionCache would use.
    synchronized (c) {
      if (ms_instance == null) {
        ms_instance = new ReflectionCache();
      }
    }
    return ms_instance;
  }
  
  /**
   * Constructor.
   */
  private ReflectionCache() {
  }
  
  /**
   * Hands this instance to a Resurrector when it is finalized.
   */
  protected void finalize() throws Throwable {
    new Resurrector(this);
  }


  /**
   * Returns the internal ClassData that is associated with a class.
   */
  private ClassData getClassData(Class classType) {
    // The first get is unlocked. The recheck under the lock on classType keeps two threads from
    // storing different ClassData for one class. The lock is shared with any other code that
    // synchronizes on that Class object.
    ClassData classData = (ClassData)perClassData.get(classType);
    if (classData == null) {
      synchronized (classType) {
        classData = (ClassData)perClassData.get(classType);
        if (classData == null) {
          classData = new ClassData();
          perClassData.put(classType,classData);
        }
      }
    }
    return classData;
  }

  /**
   * Returns the methods of a class that are declared in this class.
   * @return the methods of a class that are declared in this class.
   */
  public Method[] getDeclaredMethods(Class classType) {
    ClassData classData = getClassData(classType);
    // Each array is filled once, under the class lock, together with its name map.
    if (classData.declaredMethodsArr == null) {
      synchronized (classType) {
        if (classData.declaredMethodsArr == null) {
          classData.declaredMethodsArr = classType.getDeclaredMethods();
          for (int i=0; i<classData.declaredMethodsArr.length; i++) {
			// Overloads share a name, so the map keeps only the last one in array order.
			classData.declaredMethods.put(classData.declaredMethodsArr[i].getName(), classData.declaredMethodsArr[i]);
		  }
        }
      }
    }
    return classData.declaredMethodsArr;
  }
 
  /**
    * Returns the public member methods of a class (including inherited methods).
    * @return the public member methods of a class (including inherited methods).
    */
  public Method[] getMethods(Class classType) {
    ClassData classData = getClassData(classType);
    if (classData.methodsArr == null) {
      synchronized (classType) {
        if (classData.methodsArr == null) {
          classData.methodsArr = classType.getMethods();
          for (int i=0; i<classData.methodsArr.length; i++) {
			// Same rule as for declared methods: only the last method of each name is kept.
			classData.methods.put(classData.methodsArr[i].getName(), classData.methodsArr[i]);
		  }
        }
      }
    }
    return classData.methodsArr;
  }
  
  /**
   * Returns a Method Object that represents the public member method named
   * "get" with no parameters, including inherited ones.
   * @return a Method object, if found.
   */
  public Method getGetterMethod(Class classType) throws NoSuchMethodException {
    ClassData classData = getClassData(classType);
    if (classData.getMethod == null) {
      synchronized (classType) {
        if (classData.getMethod == null) {
          // Throws NoSuchMethodException if there is no public no-argument get. Nothing is cached
          // in that case, so each later call repeats the lookup.
          classData.getMethod = classType.getMethod("get");
        }
      }
    }
    return classData.getMethod;
  }
  
  /**
   * Returns all the fields of a class that declared in this class.
   * @return all the fields of a class that declared in this class..
   */
  public Field[] getDeclaredFields(Class classType) {
    ClassData classData = getClassData(classType);
    if (classData.declaredFieldsArr == null) {
      synchronized (classType) {
        if (classData.declaredFieldsArr == null) {
          Field[] arr = classType.getDeclaredFields();
          for (int i=0; i<arr.length; i++) {
			classData.declaredFields.put(arr[i].getName(), arr[i]);
		  }
          classData.declaredFieldsArr = arr;
        }
      }
    }
    return classData.declaredFieldsArr;
  }

  /**
    * Returns the public fields of a class (including inherited fields).
    * @return the public fields of a class (including inherited fields).
    */
  public Field[] getFields(Class classType) {
    ClassData classData = getClassData(classType);
    if (classData.fieldsArr == null) {
      synchronized (classType) {
        if (classData.fieldsArr == null) {
          classData.fieldsArr = classType.getFields();
          for (int i=0; i<classData.fieldsArr.length; i++) {
			classData.fields.put(classData.fieldsArr[i].getName(), classData.fieldsArr[i]);
		  }

        }
      }
    }
    return classData.fieldsArr;
  }
  /**
   * Returns a field out of a class by name. The field HAS to be one that is declared in this class,
   * inherited fields are not found.
   * @return the field, or null if there is none.
   */  
  public Field getDeclaredField(Class classType, String fieldName) {
	ClassData classData = getClassData(classType);
	// getDeclaredFields fills the name map that the next line reads.
	classData.declaredFieldsArr = getDeclaredFields(classType);
	// Inherited or unknown names give null.
	Object field = classData.declaredFields.get(fieldName);
	if (field != null) {
		return (Field)field;
	}
	return null;
  }
  
  /**
   * Per-class holder. Each array stays null until first requested, and its name map is filled at
   * the same time.
   */
  class ClassData {
    Hashtable methods = new Hashtable();
    Method[] methodsArr = null;
    Hashtable declaredMethods = new Hashtable();
    Method[] declaredMethodsArr = null;
    Hashtable fields = new Hashtable();
    Field[] fieldsArr = null;
    Hashtable declaredFields = new Hashtable();	
    volatile Field[] declaredFieldsArr = null;
    Method getMethod = null;
  }
  /**
   * Cached Class object used as the lock in getInstance. It is null until the first call.
   */
  static Class reflectionCacheClass;
}
