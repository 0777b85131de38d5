package lu.ralsalor.app.core.helper;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The class is used to parse XML file.
 */
public class DOMDocumentHelper {
    
    private static final String TAG = DOMDocumentHelper.class.getSimpleName();

	
	/**
	 * Method to convert XML into a cohesive Document
	 * 
	 * @param xmlString XML received in response from the API
	 * @return the parsed document, or null on error
	 */
	public Document getDomElementFromXML(String xmlString) {
		DocumentBuilder mBuilder;
		DocumentBuilderFactory mFactory;  
		Document document = null;
		// Any configuration, parse or I/O error yields null, so callers must check the result.
		try {
		    mFactory = DocumentBuilderFactory.newInstance();
		    mBuilder = mFactory.newDocumentBuilder();
		    // External entities and DTDs are read as empty, so a document cannot pull in local
		    // files or other URLs.
		    mBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		    InputSource mInputSource = new InputSource();
		    // A null xmlString throws NullPointerException here, which is not caught.
		    mInputSource.setCharacterStream(new StringReader(xmlString));
		    document = mBuilder.parse(mInputSource);
		} catch (ParserConfigurationException exception) {
            ExceptionHelper.handleException(TAG, exception);
		} catch (SAXException exception) {
            ExceptionHelper.handleException(TAG, exception);
		} catch (IOException exception) {
            ExceptionHelper.handleException(TAG, exception);
		}
		return document;
	}
}
