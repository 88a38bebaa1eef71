/*
 * Exercises the relocated log4j classes in three ways: a NullAppender on a root logger, properties
 * configuration through OptionConverter with and without a configurator class, and DOMConfigurator
 * passing an unknown appender element to the appender. Each case builds its own Hierarchy with a
 * DEBUG root, so the global logger repository is left alone. Standard output and error are
 * captured during the first two cases to show that they print nothing.
 */
package com.by.bimdb.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.by.bimdb.log4j.helpers.OptionConverter;
import com.by.bimdb.log4j.spi.LoggingEvent;
import com.by.bimdb.log4j.spi.RootLogger;
import com.by.bimdb.log4j.varia.NullAppender;
import com.by.bimdb.log4j.xml.DOMConfigurator;
import com.by.bimdb.log4j.xml.UnrecognizedElementHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.w3c.dom.Element;

public class RelocatedLog4jTest {

    /** Appender that takes the unknown elements of its configuration. */
    public static class HandlingAppender extends AppenderSkeleton implements UnrecognizedElementHandler {
        /**
         * Static because DOMConfigurator creates the appender itself from its class name, so the
         * test can only read the result through the class.
         */
        static String handled;

        public boolean parseUnrecognizedElement(Element element, Properties props) {
            // For the element custom with value 7 this records "custom=7"; returning true tells
            // the configurator the element was handled.
            handled = element.getTagName() + "=" + element.getAttribute("value");
            return true;
        }

        protected void append(LoggingEvent event) {
        }

        public void close() {
        }

        public boolean requiresLayout() {
            return false;
        }
    }

    @Test
    public void treeCopiesWorkInsideTheRelocatedLog4j() throws Exception {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed));
            System.setErr(new PrintStream(printed));

            Hierarchy nullOnly = new Hierarchy(new RootLogger(Level.DEBUG));
            nullOnly.getRootLogger().addAppender(NullAppender.getNullAppender());
            // The error event reaches the null appender, which discards it, so nothing lands in
            // the captured streams.
            nullOnly.getLogger("quiet").error("dropped");

            File props = File.createTempFile("log4j", ".properties");
            Files.write(props.toPath(), ("log4j.rootLogger=ERROR, A\n"
                    + "log4j.appender.A=com.by.bimdb.log4j.varia.NullAppender\n").getBytes(StandardCharsets.UTF_8));
            Hierarchy reloading = new Hierarchy(new RootLogger(Level.DEBUG));
            OptionConverter.selectAndConfigure(props.toURI().toURL(),
                    "com.by.bimdb.log4j.varia.ReloadingPropertyConfigurator", reloading);
            // With ReloadingPropertyConfigurator named as the configurator class, the root gets no
            // appender and keeps DEBUG.
            assertFalse(reloading.getRootLogger().getAllAppenders().hasMoreElements());
            assertEquals(Level.DEBUG, reloading.getRootLogger().getLevel());
            // the same file without the configurator class does configure
            OptionConverter.selectAndConfigure(props.toURI().toURL(), null, reloading);
            assertEquals(Level.ERROR, reloading.getRootLogger().getLevel());
            props.delete();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // Read after the streams are restored; an empty result means neither configuration path
        // printed a warning or error.
        assertEquals("", printed.toString());

        new DOMConfigurator().doConfigure(new StringReader(
                "<configuration><appender name=\"H\" class=\"" + HandlingAppender.class.getName() + "\">"
                        + "<custom value=\"7\"/></appender>"
                        + "<root><appender-ref ref=\"H\"/></root></configuration>"),
                new Hierarchy(new RootLogger(Level.DEBUG)));
        assertEquals("custom=7", HandlingAppender.handled);
    }
}
