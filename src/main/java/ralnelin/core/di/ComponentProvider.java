package ralnelin.core.di;

import java.util.List;

/**
 * Registers the components that {@link ralnelin.core.RalneLinApp} should discover.
 */
public interface ComponentProvider {

  /**
   * Gets a list of {@link Component} that should be registered.
   */
  List<Component<?>> getComponents();
}
