package unnamed;

/** A collector that sends every value into a producer channel. */
public final class ChannelSendCollector implements FlowSink {
  public final ProducerChannel producer;

  public ChannelSendCollector(ProducerChannel producer) {
    this.producer = producer;
  }

  @Override
  public Object emit(Object value, ContinuationFrame frame) {
    producer.send(value);
    return UnitValue.INSTANCE;
  }
}
