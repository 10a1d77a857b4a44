/*
 * A checked exception type that adds nothing to Exception.
 */
package pelraNor.utl;

public class PasswordException extends Exception{
}
