/*
 * Runs each test in Robolectric's sandbox with one change to class loading: names under
 * javax.microedition. are also acquired by the sandbox loader. For each test method, the
 * configuration Robolectric builds is wrapped in GameConfiguration. That class copies every
 * setting across by reading the base class's private fields and overrides only shouldAcquire.
 */
package com.dorbeno.j2me.game;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, except that the sandbox also loads the game's own javax.microedition.*
 * classes. Robolectric leaves every javax.* class to the outer class loader, where MIDlet would
 * extend an Activity other than the sandbox's.
 */
public class HostRunner extends RobolectricTestRunner {
	public HostRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new GameConfiguration(super.createClassLoaderConfig(method));
	}

	static class GameConfiguration extends InstrumentationConfiguration {
		@SuppressWarnings("unchecked")
		GameConfiguration(InstrumentationConfiguration c) {
			// Each string must match a private field of InstrumentationConfiguration; if one is
			// missing, get throws IllegalStateException and the test cannot start.
			super((Map<String, String>) get(c, "classNameTranslations"), (Collection) get(c, "interceptedMethods"),
					(Collection<String>) get(c, "instrumentedPackages"), (Collection<String>) get(c, "instrumentedClasses"),
					(Collection<String>) get(c, "classesToNotAcquire"), (Collection<String>) get(c, "packagesToNotAcquire"),
					(Collection<String>) get(c, "classesToNotInstrument"), (Collection<String>) get(c, "packagesToNotInstrument"),
					(String) get(c, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			// Acquiring these classes in the sandbox makes MIDlet extend the sandbox's Activity;
			// every other name keeps Robolectric's own answer.
			return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
		}

		private static Object get(InstrumentationConfiguration c, String name) {
			try {
				Field f = InstrumentationConfiguration.class.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(c);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
