/**
 * Empty class whose location tells the program where it was loaded from.
 */
public class Dummy {
}
