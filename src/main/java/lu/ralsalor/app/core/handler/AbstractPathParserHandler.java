package lu.ralsalor.app.core.handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lu.ralsalor.app.core.helper.ExceptionHelper;
import lu.ralsalor.app.core.interfaces.IParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse a XML document and report each element by its tag path.
 */
public abstract class AbstractPathParserHandler<T> extends DefaultHandler implements IParser<T> {

    /**
     * Class member used for abstraction
     */
    private static final String TAG = AbstractPathParserHandler.class.getSimpleName();
    
    /**
     * The current element path, e.g. "/root/products" inside <products>. Each start tag appends
     * "/" plus its name, and each end tag removes the same.
     */
    private final StringBuilder tagPath = new StringBuilder();
    /**
     * One buffer, cleared at every start tag. For an element with children, endElement receives
     * only the text gathered since the last nested start tag, not its full text.
     */
    private StringBuilder content;
    /**
     * The same map is cleared and refilled on each start tag, so subclasses must copy any entries
     * they keep.
     */
    private Map<String,String> tagAttributes;
    
    protected T model;
    
    /**
     * Removes "/" plus localName, e.g. "/root/products" (14 chars) minus 9 leaves "/root". This
     * relies on the same localName that startElement appended.
     */
    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Send to children class content
        endElement(tagPath.toString(), content.toString());
        
        // Update our section path
        tagPath.delete(tagPath.length()-localName.length()-1, tagPath.length());
    }
    
    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Init car buffer
        if (content == null)
            content = new StringBuilder();
        else
            content.delete(0, content.length());
        
        // Update the tag path
        tagPath.append("/").append(localName);
        
        // Init attributes map
        if (tagAttributes != null) {
            tagAttributes.clear();
        } else {
            tagAttributes = new HashMap<>();
        }
        
        // Populate our attributes structure
        for (int index=0; index < attributes.getLength(); ++index) {
            // A repeated attribute name keeps only the last value.
            tagAttributes.put(attributes.getLocalName(index), attributes.getValue(index));
        }
        
        // Send to children parser
        startElement(tagPath.toString(), tagAttributes);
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
     * @param cls the model class, instantiated with its no-argument constructor
     */
    public AbstractPathParserHandler(Class<T> cls) {
        // On failure the model stays null and getResult returns null. The class needs an
        // accessible no-argument constructor.
        try {
            model = cls.newInstance();
        } catch (InstantiationException e) {
            ExceptionHelper.handleException(TAG, e);
        } catch (IllegalAccessException e) {
            ExceptionHelper.handleException(TAG, e);
        }
    }
    
    /**
     * @param model an instance of the model class object
     */
    public AbstractPathParserHandler(T model) {
        this.model = model;
    }
    
    /*
     * Children receive each element by its tag path (e.g. /root/products) rather than by
     * its tag name, with the attributes of the tag in a map.
     */
    
    /**
     * @param path cursor path string.
     * @param content characters collected since the last opening tag
     */
    protected abstract void endElement(String path, String content);
    
    /**
     * @param paths cursor path string.
     * @param attributes XML element attributes in a Hashmap (@see Attributes in SAX API)
     * 
     * @example.Tag path can be <code>/root/products</code>.<br/> 
     * Feel free to change the path
     * by the {@link Attributes attributes}; avoid useless loop
     */
    protected abstract void startElement(String paths, Map<String,String> attributes);
    
    /**
     * Parse the stream with a SAX parser; ParserConfigurationException, SAXException and
     * IOException are logged.
     */
    @Override
    public void parse(InputStream in) {
        // Errors are logged, not thrown; callers only see whatever the model holds via getResult.
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        // Namespace-aware, so the parser reports local names for tags and attributes.
        saxParserFactory.setNamespaceAware(true);
        try {
            SAXParser parser = saxParserFactory.newSAXParser();
            // Start parsing
            parser.parse(in, this);
        } catch (ParserConfigurationException exception) {
            ExceptionHelper.handleException(TAG, exception);
        } catch (SAXException exception) {
            ExceptionHelper.handleException(TAG, exception);
        } catch (IOException exception) {
            ExceptionHelper.handleException(TAG, exception);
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
