/*
 * Callback given a DOM element and a Properties object that answers with a boolean.
 */
package com.by.bimdb.log4j.xml;

import java.util.Properties;

import org.w3c.dom.Element;

public interface UnrecognizedElementHandler {
 public boolean parseUnrecognizedElement(Element element,
                                         Properties props) throws Exception;
}
