// Stand-in for the game's mouse button event: GUI-scaled position and the button number it is given.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {}
