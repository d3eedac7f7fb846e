/*
 * Carries only the inherited result flag and description, adding no fields.
 */
package owon.sdk.entity;

/**
 * Air-conditioner factory data.
 */
public class AirConditionFactoryBean extends BaseBean {
    private static final long serialVersionUID = 1L;
}
