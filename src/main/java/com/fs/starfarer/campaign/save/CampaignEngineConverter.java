/*
 * Rebuilds a CampaignEngine from XStream data. Its fields are still read by reflection, but
 * creating the object is taken over so that the new engine is registered as the global instance
 * before any of its fields are read.
 */
package com.fs.starfarer.campaign.save;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.combat.CombatEngine;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.converters.reflection.ReflectionConverter;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.mapper.Mapper;

public class CampaignEngineConverter extends ReflectionConverter {

    public CampaignEngineConverter(Mapper mapper, ReflectionProvider reflectionProvider) {
        super(mapper, reflectionProvider);
    }

    /**
     * Matches only the exact CampaignEngine class, not subclasses; a null class gives false.
     */
    public boolean canConvert(Class c) {
        if (c == null) return false;
        return c.equals(CampaignEngine.class);
    }

	/**
	 * Creates the engine with the no-argument constructor of the class mapped from the element
	 * name. It then calls setInstance at once, so code that runs while the rest of the graph is
	 * read sees this engine. Any failure is rethrown as a ConversionException that names the
	 * element.
	 */
	protected Object instantiateNewInstance(HierarchicalStreamReader reader, UnmarshallingContext context) {
        try {
            CampaignEngine engine = (CampaignEngine) mapper.realClass(reader.getNodeName()).newInstance();
            CampaignEngine.setInstance(engine);
            
            // set up the combat engine right after the new campaign engine is registered
            CombatEngine.getInstance();
            return engine;
        } catch (Exception e) {
        	throw new ConversionException("Could not create instance of class " + reader.getNodeName(), e);
        }
    }

}
