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
		DocumentBuilder builder;
		DocumentBuilderFactory factory;  
		Document document = null;
		// Any configuration, parse or I/O error yields null, so callers must check the result.
		try {
		    factory = DocumentBuilderFactory.newInstance();
		    builder = factory.newDocumentBuilder();
		    // External entities and DTDs are read as empty, so a document cannot pull in local
		    // files or other URLs.
		    builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		    InputSource inputSource = new InputSource();
		    // A null xmlString throws NullPointerException here, which is not caught.
		    inputSource.setCharacterStream(new StringReader(xmlString));
		    document = builder.parse(inputSource);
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
