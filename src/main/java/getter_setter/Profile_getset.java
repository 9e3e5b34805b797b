package getter_setter;

/**
 * Element type of the profile list; nothing reads or writes a profile's fields.
 */
public class Profile_getset {
}
