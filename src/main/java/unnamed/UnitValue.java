package unnamed;

/** The result of a suspending call that has no value. */
public enum UnitValue {
  INSTANCE
}
