/*
 * Declares an empty model class with no fields or methods.
 */
package dalnetro.risk.models;

public class StartConfigurationModel {
}
