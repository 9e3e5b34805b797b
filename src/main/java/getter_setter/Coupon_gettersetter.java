package getter_setter;

/**
 * Element type of the coupon lists; nothing reads or writes a coupon's fields.
 */
public class Coupon_gettersetter {
}
