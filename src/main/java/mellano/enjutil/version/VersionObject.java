/*
 * Full version record parsed from a JAR's XML, adding sub-product, date, patch number and the
 * source JAR to the mandatory fields. toString prints the JAR path, then each non-null String
 * field as name=value, in the order set by the static fieldsOrder table that the first constructor
 * call fills.
 */
package mellano.enjutil.version;

public class VersionObject extends MandatoryVersionObject{

    public String subProduct_name = null;
    public String date = null;
    public java.io.File jarFile = null;
    public String patch_number = null;
    public static java.util.Hashtable fieldsOrder = null;
    /**
     * Used by toString to skip public fields that are not Strings, such as jarFile and
     * fieldsOrder.
     */
    private Class stringClass = ( new String() ).getClass();

    public VersionObject() {
	super();
	if( fieldsOrder == null ){

	    fieldsOrder = new java.util.Hashtable();
	    fieldsOrder.put( "product_name", new java.lang.Integer( 0 ) );
	    fieldsOrder.put( "subProduct_name",new java.lang.Integer( 1 ) );
	    fieldsOrder.put( "version_number",new java.lang.Integer( 2 ) );
	    fieldsOrder.put( "patch_number",new java.lang.Integer( 3 ) );
	    fieldsOrder.put( "date",new java.lang.Integer( 4 ) );

	}//create Fields' order
    }//VersionObject constructor

    public String toString(){

	java.lang.reflect.Field[] fields = getOrderedFields();
	String str = new String();
	if( jarFile != null )str = new StringBuffer( str ).append( "Jar file path=" ).append( jarFile.getAbsolutePath() ).append( "\n" ).toString();
	for( int i = 0; i < fields.length; i++ ){
	  try{
	    if( !fields[i].getType().equals( stringClass ) )continue;
	    if( fields[i].get( this ) == null )continue;
	    str = new StringBuffer( str ).append( fields[i].getName() ).append( "=" ).append( fields[i].get( this ) ).append( "\n" ).toString();
	  }//an easy toString
	 catch( Exception e){
	    e.printStackTrace();
	 }//catch
	}//for all values of fields	
	return str;
    }//toString
    

    /**
     * A blank patch_number such as "  " counts as no patch, so the record is treated as a main
     * version.
     */
    public boolean  isPatch()
    {
    	if( patch_number == null ) return false;
    	if( patch_number.trim().length() == 0 ) return false;
    	return true;
    }

    /**
     * True when every public field from MandatoryVersionObject is non-null and non-blank; a
     * freshly constructed object passes because the constructor fills them with placeholder text.
     */
    public boolean isValid()
    {
        try
        {
            java.lang.reflect.Field[] fields = getClass().getSuperclass().getFields();
            for( int i = 0; i < fields.length; i++ )
            {
                String Str = ( String )fields[i].get( this );
                if( Str == null ) return false;
                if( Str.trim().equals( "" ) ) return false;
            }
            return true;
        }
        catch(java.lang.IllegalAccessException e)
        {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Puts known field names at their fieldsOrder slot and fills other public fields from the last
     * slot backwards: of the seven public fields here, product_name through date take slots 0 to
     * 4, and jarFile and fieldsOrder take slots 5 and 6.
     */
    public java.lang.reflect.Field[] getOrderedFields(){

	java.lang.reflect.Field[] fields = this.getClass().getFields();
	java.lang.reflect.Field[] orderedFields = new java.lang.reflect.Field[fields.length];
	int notFoundIndex = fields.length-1;
	for( int i = 0; i < fields.length; i++ ){
	    java.lang.Integer index = (java.lang.Integer)fieldsOrder.get( fields[i].getName() );
	    if( index == null ){
		orderedFields[notFoundIndex] = fields[i];
		notFoundIndex--;
	    }//if
	    else {
		orderedFields[index.intValue()] = fields[i];
	    }//else
	}//for all fields

	return orderedFields;
    }//getOrderedFields
}
