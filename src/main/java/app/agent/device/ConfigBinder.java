package app.agent.device;

import com.cylalix.audio.manage.model.MobileConfig;

import java.lang.reflect.Field;

/**
 * Copies the phone's audio settings into the SDK's config object, field by field by name. Text
 * values are converted to the target field's number or boolean type; empty ones are skipped.
 */
public class ConfigBinder {
	public static void bind(Object instance, MobileConfig config) {
		// Only public fields matched by name are copied. A setting the SDK config lacks is
		// skipped. A number that fails to parse is printed and skipped, and the remaining fields
		// are still copied.
		for (Field source : MobileConfig.class.getFields()) {
			try {
				Field target = instance.getClass().getField(source.getName());
				Object value = source.get(config);
				if (value == null || value.toString().length() == 0) {
					continue;
				}
				Class<?> type = target.getType();
				String text = value.toString();
				// Only int, long, boolean and String targets are set. A field of any other type,
				// such as double, keeps its value.
				if (type == int.class) {
					target.setInt(instance, Integer.parseInt(text));
				} else if (type == long.class) {
					target.setLong(instance, Long.parseLong(text));
				} else if (type == boolean.class) {
					target.setBoolean(instance, Boolean.parseBoolean(text));
				} else if (type == String.class) {
					target.set(instance, text);
				}
			} catch (NoSuchFieldException e) {
				// the SDK config has no such setting
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
