package app.card.gateway;

/**
 * Made by CardApiClient when it starts. Nothing in this tree needs setting up at that point, so it
 * holds nothing.
 */
final class Bootstrap {
}
