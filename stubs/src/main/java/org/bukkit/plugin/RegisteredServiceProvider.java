package org.bukkit.plugin;

/**
 * Stand-in for the server API's RegisteredServiceProvider: a registered service's provider.
 */
public class RegisteredServiceProvider<T> {
	private final T provider;

	public RegisteredServiceProvider(T provider) {
		this.provider = provider;
	}

	public T getProvider() {
		return provider;
	}
}
