/*
 * Generates two Java source files for a domain that holds only static valid values: a data class
 * named with a "_DL" prefix, and a thin class named with a "DL" prefix built from the DL_BASE
 * template. The constructor writes the "_DL" file first and then the "DL" file. The data is built
 * by a chain of calls. readMarkets calls readLocales for each market, and readLocales calls
 * readValidValues for each locale. All three append to one shared StringBuffer. The market and
 * locale templates are each two lines: the first is written before the nested content and the
 * second after it.
 */
package mellano.enjutil.RefDataManager.generator;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;
import mellano.enjutil.RefDataManager.editor.dataModel.Map;
import mellano.enjutil.RefDataManager.editor.dataModel.ValidValue;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Static DLs generator <br>
 * used for domains that support Static Data Only <br>
 * This Generator is the entry point for both <br>
 * the _DL class and the DL class. <br>
 */
public class StaticDomainGen extends BaseGenerator {

	/**
	 *File DLBase
	 */
	private static final String DL_BASE = "DLBase.txt";
	
	
	/**
	 * File Static_DLBase
	 */
	private static final String _DL_BASE = "Static_DLBase.txt";
	
	/**
	 * File Static_DLMethodBase
	 */
	private static final String _DL_METHOD_BASE = "Static_DLMethodBase.txt";
	
	/**
	 * File Static_DL_markets
	 */
	private static final String _DL_MARKETS = "Static_DL_markets.txt";

	/**
	 * File Static_DL_locales
	 */
	private static final String _DL_LOCALES = "Static_DL_locales.txt";
	
	/**
	 * File Static_DL_validValues
	 */
	private static final String _DL_VALID_VALUES = "Static_DL_validValues.txt";

	/**
	 * File Static_DL_validValue
	 */
	private static final String _DL_VALID_VALUE = "Static_DL_validValue.txt";
	
	
	/**
	 * File Static_DL_methodValidValue
	 */
	private static final String _DL_METHOD_VALID_VALUE = "Static_DL_methodValidValue.txt";
	
	
	/**
	 * Static Domain Generator Constructor
	 * @param dl
	 * @throws GenerationException
	 */
	public StaticDomainGen(DLDomain dl)throws GenerationException{

		// If generating the "_DL" file throws, the call below never runs, so the "DL" file is not
		// written.
		_DL(dl);
		DL(dl);
	}
	

	/**
	 * Generating a Private class _DL to handle the data  
	 * @param dl DLDomain
	 */
	private void _DL(DLDomain dl) throws GenerationException{

		
			String dlPackage =  dl.project.getPackage();
			
			String dlRetType = dl.getReturnType();
			
			String dlName = dl.getName();
			
			String readMarket = readMarkets(dl);
			
			String dlFactory = dl.project.getFactoryName();
			
			Map codeMap = dl.dlMapping.getMappedField(dl.getCodeName()); 
			
			String fullCodeType = codeMap.getAttrType();
			
			String codeName = codeMap.getFullName();
			
			// A field without direct access has a setter path as its full name. The setter is
			// turned into a getter call, for example "a.b.setCode" becomes "a.b.getCode()"
			// (lastIndexOf(".set") is 3, so the replacement starts at 4), and "setCode" becomes
			// "getCode()".
			if (!codeMap.isDirectAccess()){
				int setIndex;
				if(codeName.indexOf((int)'.' )  == -1){
					setIndex = 0; 
				}else{
					setIndex = codeName.lastIndexOf(".set") +1; 
				}
				codeName = new StringBuffer(codeName).replace(setIndex, setIndex +3, "get").toString()+"()";
			
			}
			
			String equal = null;
			
			// Only primitive type names (int, long, ...) have no dot; objects compare with equals.
			if (fullCodeType.indexOf('.') != -1){
				equal = ".equals(code)";
			}else{
				equal = " == code";
			}
			
			String dlDescription = dl.getDescription();
			// A missing description becomes an empty string, so readMethodComments always receives
			// a value.
			if (dlDescription==null){
				dlDescription = "";
			}
			
			dlDescription = readMethodComments(dlDescription,DL_COMMENT,DL_COMMENTS);
			
			
			// These values are used by position as {0} to {9} in the templates, so their order
			// must match the placeholders in both "_DL" templates; {8} is the time of generation.
			String[] args = 
				{
					dlPackage,
					dlRetType,
					dlName,
					readMarket,
					dlFactory,	
					fullCodeType,
					codeName,
					equal,
					new Date(System.currentTimeMillis()).toString(),
					dlDescription
				};			
			
			String out = "";
			
			// Directly accessed code fields use the field template, and all others use the method
			// template that goes with the getter rewrite above.
			if (codeMap.isDirectAccess()){
				out=formatLine(_DL_BASE,args);
			}else{
				out=formatLine(_DL_METHOD_BASE,args);
			}
			
			String rootDir = dl.project.getOutDirectory();
			
			// The generated class name is the domain name with "_DL" in front, for example
			// "_DLCountry" for a domain named "Country".
			print(dlPackage,"_DL"+dl.getName(),out,rootDir);
				
}

	
	
	/**
	 * Generating the uninherited DL class 
	 * @param dl DLDomain
	 */
	private void DL(DLDomain dl) throws GenerationException{
		
		    String dlPackage =  dl.project.getPackage();
		    
			String dlName = dl.getName();

			String[] args = 
				{
					dlPackage,
					dlName
				};			
			
			String out=formatLine(DL_BASE,args);
			
			String rootDir = dl.project.getOutDirectory();
			
			// The file name gets a "DL" prefix, so it never collides with the "_DL" file written
			// by the constructor's first call.
			print(dlPackage,"DL"+dl.getName(),out,rootDir);
			
	}
	
	
	
	
	/**
	 * Reading the Data from market
	 * @param dl DLDomain
	 * @return String read Markets
	 */
	private String readMarkets(DLDomain dl) throws GenerationException{
		
		// Hashtable key order is unspecified, so markets may appear in a different order in the
		// generated code from one run to the next.
		Hashtable staticData = dl.staticValidValue.getMarkets();
		StringBuffer buffer = new StringBuffer();
		String readLine=null;
		String formatedLine=null;
		String market=null;
		// This holds a message for the current step and is reassigned before each I/O call, so a
		// wrapped exception reports whether the template was missing, unreadable or not closable.
		String error=null;
		BufferedReader marketsTemplate=null;
		
		Enumeration markets = staticData.keys();
		
		try{
			while(markets.hasMoreElements()){
				
				market = (String)markets.nextElement();
				String[] arg = {market};
				error = "Template File: "+_DL_MARKETS+" Not Found";
				// The template is reopened for each market because it is read one line at a time:
				// line one opens the market block, and line two closes it after the locales.
				marketsTemplate = new BufferedReader(new InputStreamReader(getResource(_DL_MARKETS)));
				
				error = "Template File: "+_DL_MARKETS+" Couldn't Be read"; 
				readLine = marketsTemplate.readLine();
				formatedLine = MessageFormat.format(readLine,arg);
				buffer.append(formatedLine+"\n");
				readLocales(market,dl,buffer);
				readLine = marketsTemplate.readLine();
				formatedLine = MessageFormat.format(readLine,arg);
				buffer.append(formatedLine+"\n\n");
				error = "Template File: "+_DL_MARKETS+" Couldn't Be Closed";
				marketsTemplate.close();
			}
			
		}catch (FileNotFoundException e){
			throw new GenerationException(error, e);
		}catch (IOException ex){
			throw new GenerationException(error, ex);
		}finally{
			try{
				// If an exception skipped the close inside the loop, the reader is closed here
				// instead.
				if (marketsTemplate !=null)
					marketsTemplate.close();
			}catch (IOException exp){
				error = "Template File: "+_DL_MARKETS+" Couldn't Be Closed";
				throw new GenerationException(error, exp);	
			}
		}
		return buffer.toString();
	}



	/**
	 * Reading the Data from Locales
	 * @param market String
	 * @param dl DLDomain
	 * @param buffer StringBuffer
	 */
	private void readLocales (String market,DLDomain dl, StringBuffer buffer) throws GenerationException{
		
		
		Hashtable staticData = dl.staticValidValue.getLocales(market);
		String returnType = dl.getReturnType();
		String readLine=null;
		String formatedLine=null;
		String locale=null;
		String error=null;
		BufferedReader localesTemplate=null;
		Enumeration locales = staticData.keys();
		
		try{
			while(locales.hasMoreElements()){
				
				locale = (String)locales.nextElement();
				ValidValue[] list =(ValidValue[])staticData.get(locale);
				error = "Template File: "+_DL_LOCALES+" Not Found";
				localesTemplate = new BufferedReader(new InputStreamReader(getResource(_DL_LOCALES)));
				// The placeholders are {0} return type, {1} market, {2} locale and {3} the number
				// of valid values, so a locale with three values gives "3".
				String[] arg = {returnType,market,locale,new Integer(list.length).toString()};
				
				error = "Template File: "+_DL_LOCALES+" Couldn't Be read";
				readLine =localesTemplate.readLine();
				formatedLine = MessageFormat.format(readLine,arg); 
				buffer.append(formatedLine+"\n");
				// Valid values for this market and locale go between the two template lines,
				// nested inside the block that line one opens.
				readValidValues(market,locale,dl,buffer);
				readLine =localesTemplate.readLine();
				formatedLine = MessageFormat.format(readLine,arg); 
				buffer.append(formatedLine+"\n\n");
				error = "Template File: "+_DL_LOCALES+" Couldn't Be Closed";
				localesTemplate.close();
			}
			
		}catch (FileNotFoundException e){
			throw new GenerationException(error, e);
		}catch (IOException ex){
			throw new GenerationException(error, ex);
		}finally{
			try{
				if (localesTemplate !=null)
					localesTemplate.close();
			}catch (IOException exp){
				error = "Template File: "+_DL_LOCALES+" Couldn't Be Closed";
				throw new GenerationException(error, exp);	
			}
		}
	}
	
	

	/**
	 * Reading Valid Values
	 * @param market String
	 * @param locale String
	 * @param dl DLDomain
	 * @param buffer StringBuffer
	 */
	private void readValidValues(String market,String locale,DLDomain dl, StringBuffer buffer) throws GenerationException{
		
		ValidValue[] list = dl.staticValidValue.getValidValues(market, locale);
		String returnType =  dl.getReturnType();
		Map codeMap = dl.dlMapping.getMappedField(dl.getCodeName()); 
		Map dCodeMap = dl.dlMapping.getMappedField(dl.getDcodeName());
		

		ValidValue row = null;
		
		// Each row appends three fragments, and all three use index i as {2}. The first sets up
		// entry i. The second assigns the row's code, and the third assigns its dCode. Each
		// assignment picks the field template or the method template from that field's own
		// mapping.
		for (int i = 0; i<list.length ; i++){
			
			row = list[i];
			
			String[] arg=
			{
				market,
				locale,
				new Integer(i).toString(),
				returnType	
			};
				buffer.append(formatLine(_DL_VALID_VALUES,arg));
			
			String[] arg1 = 
				{
					market,
					locale,
					new Integer(i).toString(),
					returnType,
					codeMap.getFullName(),
					row.code,
				};			
				if (codeMap.isDirectAccess()){
					buffer.append(formatLine(_DL_VALID_VALUE,arg1));
				}else{
					buffer.append(formatLine(_DL_METHOD_VALID_VALUE,arg1));	
				}

			
			
			String[] arg2 = 
				{
					market,
					locale,
					new Integer(i).toString(),
					returnType,	
					dCodeMap.getFullName(),	
					row.dCode,
				
				};
				if (dCodeMap.isDirectAccess()){
					buffer.append(formatLine(_DL_VALID_VALUE,arg2));
				}else{
					buffer.append(formatLine(_DL_METHOD_VALID_VALUE,arg2));	
				}
				
		}
	}
}
