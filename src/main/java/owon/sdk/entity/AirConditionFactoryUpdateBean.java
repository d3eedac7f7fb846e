package owon.sdk.entity;

/**
 * Air-conditioner factory data update.
 */
public class AirConditionFactoryUpdateBean extends BaseBean {
    private static final long serialVersionUID = 1L;
}
