package unnamed;

/** A response being built, with the exchange that read it. */
public final class ResponseBuilder {
    public Exchange exchange;
}
