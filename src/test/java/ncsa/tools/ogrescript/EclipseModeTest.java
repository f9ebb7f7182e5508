/*
 * Builds an extension registry by hand, with no OSGi runtime, and installs it as the default so
 * that the lookups in InstanceHandler and BaseDescriptorHelper go through it. startRegistry adds
 * three contributions in order: one declaring an element-type extension point, this plug-in's
 * plugin.xml, and a test-only contribution that maps the tag stop to Throw. One test checks single
 * lookups and the other runs whole scripts against that registry.
 */
package ncsa.tools.ogrescript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import ncsa.tools.common.eclipse.descriptors.types.BaseDescriptorHelper;
import ncsa.tools.ogrescript.handlers.InstanceHandler;
import ncsa.tools.ogrescript.tasks.core.Throw;
import ncsa.tools.ogrescript.types.MapEntry;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 39: with an extension registry present, tags are resolved and tasks created through it. The
 * registry is made outside OSGi, with this plug-in's plugin.xml contributed to it; surefire runs
 * each test class in its own JVM, so no other test sees it.
 */
public class EclipseModeTest extends ScriptTestSupport {
    @BeforeClass
    public static void startRegistry() throws Exception {
        // This token goes to createRegistry and to each addContribution call, which ties every
        // contribution to this registry.
        Object token = new Object();
        IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, null);
        registry.addContribution(new ByteArrayInputStream(
                "<plugin><extension-point id='elementType' name='element types'/></plugin>".getBytes()),
                ContributorFactorySimple.createContributor("ncsa.tools.common"), false, null, null, token);
        registry.addContribution(EclipseModeTest.class.getResourceAsStream("/plugin.xml"),
                ContributorFactorySimple.createContributor("ncsa.tools.ogrescript"), false, null, null, token);
        // a tag that only the registry knows
        registry.addContribution(new ByteArrayInputStream(("<plugin><extension point='"
                + InstanceHandler.OGRE_TASK_EXTENSION_PT + "'><task tag='stop' class='" + Throw.class.getName()
                + "'/></extension></plugin>").getBytes()), ContributorFactorySimple.createContributor("test"), false,
                null, null, token);
        // Installing the registry as the default provider makes RegistryFactory hand this registry
        // to all the lookups that follow.
        RegistryFactory.setDefaultRegistryProvider(() -> registry);
    }

    @Test
    public void lookupsGoThroughTheRegistry() throws Exception {
        assertTrue(BaseDescriptorHelper.exists("throw", InstanceHandler.OGRE_TASK_EXTENSION_PT));
        // entry is registered as an element type but not as a task, so the task extension point
        // does not hold it, while getClassForTypeTag still resolves it to MapEntry.
        assertFalse(BaseDescriptorHelper.exists("entry", InstanceHandler.OGRE_TASK_EXTENSION_PT));
        assertEquals(Throw.class.getName(), InstanceHandler.getClassForTypeTag("throw"));
        assertEquals(MapEntry.class.getName(), InstanceHandler.getClassForTypeTag("entry"));
        assertEquals("entry", BaseDescriptorHelper.getTagForClass(MapEntry.class.getName(),
                InstanceHandler.ELEMENT_TYPE_EXTENSION_PT));
        assertTrue(InstanceHandler.getInstance(Throw.class.getName()) instanceof Throw);
    }

    @Test
    public void aScriptRunsThroughTheRegistry() throws Exception {
        run("<assign declare='m'><value.map><entry key='a' value='1'/></value.map></assign>"
                + "<remove name='m'><return-value defaultName='removedValue' global='true'/></remove>");
        assertEquals(java.util.Collections.singletonMap("a", "1"), get("removedValue"));
        // stop resolves only through the test contribution, to Throw, and its text becomes the
        // failure message.
        assertEquals("halt", failure("<stop text='halt'/>"));
        assertTrue(failure("<no-such-task/>").contains("no-such-task"));
    }
}
