/*
 * Runs the plug-in end to end inside the in-process Server: before each test alice, bob and carol
 * join at separate spots, the plug-in is enabled from the test class path, and alice has already
 * sent /tpa to bob. Tests then type console lines and advance the scheduler one tick at a time (20
 * per second, so 60 seconds is 1200 ticks). They check the messages and sounds each sender
 * recorded, or whether two locations became equal.
 */
package me.plugin.tpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Loads the plug-in into the stand-in server as its console does, then types commands.
final class TpaTest {

    @TempDir
    Path plugins;

    private Server server;
    private Player alice;
    private Player bob;
    private Player carol;

    @BeforeEach
    void start() throws Exception {
        server = new Server(plugins.toFile());
        alice = server.join("alice");
        bob = server.join("bob");
        carol = server.join("carol");
        // Commands are registered by load from plugin.yml, so the /tpa on the next line works only
        // after it.
        server.load(getClass().getClassLoader());
        server.handle("alice tpa bob");
    }

    /**
     * Looks only at the newest message, so each call must come straight after the command it
     * checks; an empty list throws IndexOutOfBoundsException.
     */
    private static void saw(CommandSender sender, String text) {
        String last = sender.messages.get(sender.messages.size() - 1);
        assertTrue(last.contains(text), last);
    }

    @Test
    void enableWritesDefaultConfigAndKeepsAnEditedOne() throws Exception {
        Path config = plugins.resolve("TPA/config.yml");
        assertTrue(Files.readString(config).contains("expire-seconds: 60"));
        // stop disables the plug-in, then start builds a new Server over the same folder; the
        // existing file is kept, so the repeated /tpa shows the edited prefix.
        server.stop();
        Files.writeString(config, "prefix: '&6Edited '\n");
        start();
        saw(alice, "§6Edited §aTeleport request sent");
    }

    @Test
    void tpaTellsBothAndTargetHearsTheSound() {
        assertEquals("§b§lTPA §7» §aTeleport request sent to §ebob§a.", alice.messages.get(0));
        assertTrue(bob.messages.get(0).endsWith("§ealice §ahas requested to teleport to you."));
        assertEquals(Sound.ENTITY_EXPERIENCE_ORB_PICKUP, bob.sounds.get(0));
    }

    @Test
    void tpacceptTeleportsRequesterOnce() {
        server.handle("bob tpaccept");
        assertEquals(bob.getLocation(), alice.getLocation());
        server.handle("bob tpaccept");
        saw(bob, "You have no pending teleport requests.");
    }

    @Test
    void tpdenyTellsRequesterAndNobodyMoves() {
        server.handle("bob tpdeny");
        saw(alice, "§cwas denied.");
        assertNotEquals(bob.getLocation(), alice.getLocation());
    }

    @Test
    void tpacancelTellsTargetAndWithdrawsTheRequest() {
        server.handle("alice tpacancel");
        saw(bob, "§ealice §ccanceled their teleport request.");
        server.handle("bob tpaccept");
        saw(bob, "You have no pending teleport requests.");
    }

    @Test
    void requestExpiresAfterExpireSecondsAndNotATickSooner() {
        // After 1199 ticks alice still has only her confirmation; the next tick, the 1200th, must
        // bring the expiry.
        for (int tick = 1; tick < 60 * 20; tick++) {
            server.getScheduler().tick();
        }
        assertEquals(1, alice.messages.size());
        server.getScheduler().tick();
        saw(alice, "Your teleport request expired.");
        saw(bob, "§ealice §cexpired.");
        server.handle("bob tpaccept");
        saw(bob, "You have no pending teleport requests.");
    }

    @Test
    void disableStopsPendingTimers() {
        server.stop();
        // stop leaves the scheduler's tasks in place, so only the plug-in's onDisable can keep the
        // expiry from firing in these 1200 ticks.
        for (int tick = 0; tick < 60 * 20; tick++) {
            server.getScheduler().tick();
        }
        assertEquals(1, alice.messages.size());
    }

    @Test
    void refusesConsoleMissingOrUnknownTargetAndSelf() {
        server.handle("console tpa bob");
        saw(server.console, "Only players can use this command.");
        server.handle("carol tpa");
        saw(carol, "Usage: /tpa <player>");
        server.handle("carol tpa nobody");
        saw(carol, "§enobody §cis not online.");
        server.handle("carol tpa carol");
        saw(carol, "You cannot send a teleport request to yourself.");
    }

    @Test
    void oneOutgoingRequestAndCooldownThatOpsSkip() throws Exception {
        server.handle("alice tpa carol");
        saw(alice, "You already have an outgoing request.");
        server.handle("alice tpacancel");
        // Once time has passed since the first request, rounding down would show 9s.
        Thread.sleep(5);
        server.handle("alice tpa carol");
        saw(alice, "You must wait §e10s §cbefore sending another request.");
        // op makes hasPermission return true for any permission name, and the request then goes
        // through despite the cooldown.
        server.handle("op alice");
        server.handle("alice tpa carol");
        saw(alice, "Teleport request sent to §ecarol");
    }

    @Test
    void newerRequestReplacesOlderAndOutlivesItsTimer() {
        for (int tick = 0; tick < 60 * 20; tick++) {
            // At tick 600 carol's request replaces alice's; the loop still runs to tick 1200, when
            // alice's old timer would have expired, and bob then accepts carol's request.
            if (tick == 30 * 20) {
                server.handle("carol tpa bob");
                saw(alice, "Your teleport request was replaced by a newer request.");
            }
            server.getScheduler().tick();
        }
        server.handle("bob tpaccept");
        assertEquals(bob.getLocation(), carol.getLocation());
    }

    @Test
    void tpacceptWhenRequesterWentOffline() {
        // quit only clears alice's online flag, so lookups by name or id skip her.
        server.handle("quit alice");
        server.handle("bob tpaccept");
        saw(bob, "Requester is offline. Teleport canceled.");
        assertNotEquals(bob.getLocation(), alice.getLocation());
    }
}
