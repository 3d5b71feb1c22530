package com.zalnolia.bankps_bj.shadows;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Stands in for the native Expat parser behind android.util.Xml.parse(String, ContentHandler),
 * which Robolectric lacks: the JDK's own SAX parser, namespace-aware like Expat's reader, so
 * handlers get local names.
 */
@Implements(android.util.Xml.class)
public class ShadowXml {

  @Implementation
  protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
    try {
      SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
      factory.setNamespaceAware(true);
      XMLReader reader = factory.newSAXParser().getXMLReader();
      reader.setContentHandler(contentHandler);
      reader.parse(new InputSource(new StringReader(xml)));
    } catch (ParserConfigurationException e) {
      throw new SAXException(e);
    } catch (IOException e) {
      // as on the device: reading a String cannot fail
      throw new AssertionError(e);
    }
  }
}
