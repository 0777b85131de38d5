package lu.ralsalor.app.core.handler;

import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lu.ralsalor.app.core.interfaces.IParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse a XML document and parse tag by tag.
 */
public abstract class AbstractXMLParserHandler<T> extends DefaultHandler implements IParser<T> {

    /**
     * Class member used for abstraction
     */
    private static final String TAG = AbstractXMLParserHandler.class.getSimpleName();
    
    /**
     * One buffer, cleared at every start tag. A parent's endElement gets only the text since the
     * last nested start tag.
     */
    private StringBuilder content;
    private Map<String,String> tagAttributes;
    
    protected T model;
    
    /**
     * Only the tag name is passed, so same-named tags at different depths look alike.
     * AbstractPathParserHandler passes the full path instead.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Send to children class content
        endElement(localName, content.toString());
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Init car buffer
        if (content == null)
            content = new StringBuilder();
        else
            content.delete(0, content.length());
        
        // Init attributes map
        if (tagAttributes != null) {
            // The same map is reused for every tag; subclasses must copy entries they keep.
            tagAttributes.clear();
        } else {
            tagAttributes = new HashMap<>();
        }
        
        // Populate our attributes structure
        for (int index=0; index < attributes.getLength(); ++index) {
            tagAttributes.put(attributes.getLocalName(index), attributes.getValue(index));
        }
        
        // Send to children parser
        startElement(localName, tagAttributes);
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Text can arrive in several chunks per node; appending joins them.
        content.append(ch, start, length);
    }

    /*
     * Public methods
     */
    /**
     * @param model an instance of the model class object
     */
    public AbstractXMLParserHandler(T model) {
        this.model = model;
    }
    
    /*
     * Children receive each element by its tag name (tag by tag), with the attributes
     * of the tag in a map.
     */
    
    /**
     * @param path tag name.
     * @param content characters collected since the last opening tag
     */
    protected abstract void endElement(String path, String content);
    
    /**
     * @param paths tag name.
     * @param attributes XML element attributes in a Hashmap (@see Attributes in SAX API)
     */
    protected abstract void startElement(String paths, Map<String,String> attributes);
    
    /**
     * Parse the stream with a SAX parser; any exception is logged.
     */
    @Override
    public void parse(InputStream in) {
        // Any exception is caught, including runtime ones thrown by subclass callbacks. Parsing
        // stops there and the partly built model remains.
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        // Namespace-aware, so the parser reports local names for tags and attributes.
        saxParserFactory.setNamespaceAware(true);
        try {
          SAXParser parser = saxParserFactory.newSAXParser();
          // Start parsing
          parser.parse(in, this);
        } catch (Exception exception) {
          Log.e(TAG, "Exception: ", exception);
        }
    }
    
    /**
     * This getter return the built object
     * 
     * @return <T> the built object from XML data
     */
    @Override
    public T getResult() {
        return model;
    }
}
