/*
 * Configurator that creates a PropertyConfigurator delegate when constructed, while doConfigure
 * leaves the given repository unchanged.
 */
package com.by.bimdb.log4j.varia;

import com.by.bimdb.log4j.PropertyConfigurator;
import com.by.bimdb.log4j.spi.Configurator;
import com.by.bimdb.log4j.spi.LoggerRepository;

import java.net.URL;

public class ReloadingPropertyConfigurator implements Configurator 
{
    PropertyConfigurator delegate;

    public ReloadingPropertyConfigurator()
    {
        delegate = new PropertyConfigurator();
    }

    public void doConfigure(URL url, LoggerRepository repository)
    {
    }
}
