/*
 * Holds static configuration values: a protected key string, and one-entry lists of default pack
 * names and theme names.
 */
package unnamed;

public class Config {
	protected static String publicKey = "AQEApX6v6W7U8EG8NRZ2xoSzllIR1PwNXQhpYzxWyLD4eP68gMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCCnuo-e(9WqqsuCwBiuRo+WLjGVXKoxo1p6f5XJcjDm+I2zEZfmZCqtl0KNcB5dnoOHL2td/U3lxJHGuU+7SWv1cq2DrAGRL6eIPPnHLqN6DAe23ghiEKRkQf/y6wRKWQS9756GRhM9Iz/GsSw7QxVzBjVxkOIGus4sfmqsI3cLKcX3zBzwOd3l7edmLxHVC0r9tg0f2ILyJDU+jGG93jqQFQd8KZm037xfwNHwjGf7AhNU3iBU9II1JuvV6kZesHSc0XMM098e7+fulduaYd53PegYWl9nV40kfuJEfRguRABLQuwIDAQAB";	
	public static String[] defaultPacks = {
		"default_pack",	
	};	
	public static String[] themes = {
		"tropic",
	};
}
