package unnamed;

/**
 * AI controller that drives a {@link Combatant} each tick:
 * turning toward the player, firing, advancing and random turning.
 */
public class AiBehavior extends Sprite {

    /**
     * Runs one AI tick for the given agent: fire, advance or turn,
     * then keep moving while the agent is in a movement state.
     */
    public final void updateAgent(Combatant agent) {
        // A decision is made only once the current action has finished. Agents with no health make
        // none.
        if (agent.isFinished()) {
            if (agent.getHealth() <= 0) {
                return;
            }

            // Values 0 to 3. Which branch uses it is decided first by the flags, then by this
            // value.
            int action = SharedRandom.random.nextInt(4);

            // wasHit and hitPlayer are one-shot flags, cleared on the tick that handles them. wasHit
            // takes precedence.
            if (agent.wasHit) {
                agent.wasHit = false;
                if (action == 0) {
                    advance(agent);
                } else if (GameLoop.getInstance().phase == 2) {
                    fireWeapon(agent, action);
                    return;
                }
            } else if (agent.hitPlayer) {
                agent.hitPlayer = false;
                if (GameLoop.getInstance().phase == 2) {
                    if (action == 0 || action == 2) {
                        agent.fire();
                    }
                    return;
                }
            } else if (action <= 1) {
                Player2 pp = ActorManager.getInstance().player;
                if (!pp.isInViewOf(agent) && GameLoop.getInstance().phase == 2) {
                    Class implClass = Settings.getImpl().getUnitClass();
                    Class targetClass = roleClass;
                    // roleClass caches the lookup. Class.forName runs again only while it is still
                    // null.
                    if (targetClass == null) {
                        targetClass = tryLoadClass("unnamed.Role");
                        roleClass = targetClass;
                    }
                    // When the unit class is Role, an unseen agent fires 1 time in 10; in other
                    // units it always fires. Both paths return, skipping movement this tick.
                    if (implClass == targetClass) {
                        if (SharedRandom.random.nextInt(10) == 0) {
                            fireWeapon(agent, action);
                            return;
                        }
                    } else {
                        fireWeapon(agent, action);
                        return;
                    }
                    return;
                }
            } else if (action == 2) {
                dodge(agent);
            } else {
                if (agent.inCover) {
                    Class implClass2 = Settings.getImpl().getUnitClass();
                    Class targetClass2 = roleClass;
                    if (targetClass2 == null) {
                        targetClass2 = tryLoadClass("unnamed.Role");
                        roleClass = targetClass2;
                    }
                    // With Role units, an agent in cover advances only with a 1 in 8 chance.
                    if (implClass2 == targetClass2 && SharedRandom.random.nextInt(8) != 0) {
                        // don't advance from cover
                    } else {
                        advance(agent);
                    }
                } else {
                    advance(agent);
                }
            }
        }

        // The step runs only for states 1 to 4, and only while the agent's action is unfinished.
        int mode = agent.state;
        if (!agent.isFinished()) {
            if (mode == 1 || mode == 2) {
                agent.moveStep();
            } else if (mode == 3 || mode == 4) {
                agent.moveStep();
            }
        }
    }

    private boolean fireWeapon(Combatant agent, int action) {
        faceTarget(agent);

        if (action == 1) {
            agent.getSpeedScale(0.1F);
        } else {
            agent.getTurnScale(0.3F);
        }

        // Sound plays only while the sound is on. Type ids 10, 11 and 20 select sounds 1 to 3;
        // other types stay silent.
        if (GameScreen.getInstance().soundOn) {
            Item wt = agent.getInventory().getActiveItem();
            if (wt.type == 10) {
                SoundManager.getInstance().play(1);
            } else if (wt.type == 11) {
                SoundManager.getInstance().play(2);
            } else if (wt.type == 20) {
                SoundManager.getInstance().play(3);
            }
        }

        agent.fire();
        return true;
    }

    /**
     * The turn is the unsigned angle, in degrees, between the agent's forward vector and the
     * direction to the player flattened to y = 0. The sign of cross[1] chooses which call applies
     * it.
     */
    private static void faceTarget(Combatant agent) {
        Player2 pp = ActorManager.getInstance().player;

        float[] agentPos = agent.getPosition();
        float[] targetPos = pp.getPosition();
        float[] diff = new float[] {
            targetPos[0] - agentPos[0], 0.0F, targetPos[2] - agentPos[2]
        };
        float[] fwd = agent.getDirectionVector(1, 3.0F);
        double dotVal = VectorMath.dot(fwd, diff);
        double len = Math.sqrt(fwd[0] * fwd[0] + fwd[1] * fwd[1] + fwd[2] * fwd[2])
                   * Math.sqrt(diff[0] * diff[0] + diff[1] * diff[1] + diff[2] * diff[2]);

        // If the agent stands on the player's x/z spot, len is 0 and the quotient is NaN.
        float cosine = (float) TrigApprox.acos(dotVal / len);
        float angle = (float) Math.toDegrees(cosine);

        // The sign of the cross product's Y component tells which way to turn.
        float[] cross = VectorMath.cross(fwd, diff);

        if (cross[1] < 0.0F) {
            agent.turnRight(angle);
        } else {
            agent.turnLeft(angle);
        }
    }

    private static void dodge(Combatant agent) {
        // Roll values are 0 to 24. Even rolls (13 of 25) turn left; odd rolls (12) turn right.
        int roll = SharedRandom.random.nextInt(25);
        if (roll % 2 == 0) {
            agent.turnLeft(roll);
        } else {
            agent.turnRight(roll);
        }
    }

    private static void advance(Combatant agent) {
        float[] dir = agent.getDirectionVector(1, 3.0F);
        BoundingSphere futureBounds = agent.getBoundsAt(dir);
        float[] safePos = agent.getSafePosition(dir);

        // Blocked when something lies in the projected bounds or getSafePosition changed the step.
        // The agent then passes 70 to one of the two turning calls faceTarget uses, chosen at
        // random.
        if (agent.findTargetWithin(futureBounds) != null
                || safePos[0] != dir[0]
                || safePos[1] != dir[1]
                || safePos[2] != dir[2]) {
            int roll = SharedRandom.random.nextInt(2);
            if (roll == 0) {
                agent.turnLeft(70.0F);
            } else {
                agent.turnRight(70.0F);
            }
        } else {
            agent.setTarget(1, safePos);
        }
    }

    /**
     * Wraps the checked exception in an Error so that callers need no try block.
     */
    private static Class tryLoadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static Class roleClass;
}
