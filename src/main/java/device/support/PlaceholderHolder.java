/*
 * Empty class, used here only as DeviceProfile's constructor parameter type.
 */
package device.support;

class PlaceholderHolder {
}
