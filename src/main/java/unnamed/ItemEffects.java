/*
 * A singleton that turns nine boolean flags into player actions on each apply call. Flags 1/2 and
 * 3/4 are exclusive pairs that step the player along direction vectors. Flags 5–8 drive
 * getSpeedScale, getTurnScale and the left and right turns, with a speed that grows while any of
 * them stays set; turning also scrolls the world background. Flag 0 fires the active item, with
 * sound, recoil and slot bookkeeping. setFlag writes the flags between calls.
 */
package unnamed;

import javax.microedition.m3g.Background;

public final class ItemEffects
{
	private static ItemEffects instance;
	private boolean[] flags;
	private boolean triggered;
	private int counter;
	
	private ItemEffects() {
		this.flags = new boolean[9];
		this.triggered = false;
		this.counter = 0;
	}
	
	public static ItemEffects getInstance()
	{
		if (ItemEffects.instance == null)
		{
			ItemEffects.instance = new ItemEffects();
		}
		return ItemEffects.instance;
	}
	
	public final void apply()
	{
		final Player2 player = ActorManager.getInstance().player;
		// tick counts consecutive apply calls with any of flags 5–8 set, and resets to 0
		// otherwise.
		if (this.flags[5] || this.flags[6] || this.flags[7] || this.flags[8])
		{
			player.tick++;
		}
		else
		{
			player.tick = 0;
		}
		float speed;
		// The speed ramps up as minSpeed, then 2 × minSpeed, and so on, capped at maxSpeed.
		if ((speed = Player2.minSpeed * player.tick) >= Player2.maxSpeed)
		{
			speed = Player2.maxSpeed;
		}
		if (this.flags[1])
		{
			applyDirection(player, 1);
		}
		else if (this.flags[2])
		{
			applyDirection(player, 2);
		}
		if (this.flags[3])
		{
			applyDirection(player, 3);
		}
		else if (this.flags[4])
		{
			applyDirection(player, 4);
		}
		// The grenade updates on every call, whatever the flags are.
		player.getGrenade().update(SceneManager.getInstance().world);
		if (this.flags[5])
		{
			player.getSpeedScale(speed);
		}
		else if (this.flags[6])
		{
			player.getTurnScale(speed);
		}
		if (this.flags[7])
		{
			final float step = player.turnLeft(speed);
			final Background background = SceneManager.getInstance().world.getBackground();
			if (background != null)
			{
				// The crop shifts by step × cropWidth / 60, truncated, so a turn of 60 scrolls one
				// full crop width. For example, step 3 with a width of 240 shifts 12 pixels,
				// subtracted for left turns and added for right turns.
				final int shift = (int)(step * (background.getCropWidth() / 60.0f));
				background.setCrop(background.getCropX() - shift, background.getCropY(), background.getCropWidth(), background.getCropHeight());
			}
		}
		else if (this.flags[8])
		{
			final float step = player.turnRight(speed);
			final Background background = SceneManager.getInstance().world.getBackground();
			if (background != null)
			{
				final int shift = (int)(step * (background.getCropWidth() / 60.0f));
				background.setCrop(background.getCropX() + shift, background.getCropY(), background.getCropWidth(), background.getCropHeight());
			}
		}
		if (this.flags[0])
		{
			final int itemType = player.getInventory().getActiveItem().type;
			final int slot = player.getInventory().activeSlot;
			// triggered starts false and becomes true through setFlag(0, true). While it is false,
			// a type-10 item spends one call setting it instead of firing.
			if (itemType == 10 && !this.triggered)
			{
				this.triggered = true;
			}
			else
			{
				// Slots 2 and 3 and type 11 clear flag 0, so they fire once per press, while a
				// type-10 item keeps firing as long as the flag stays set.
				if (slot == 2 || slot == 3 || itemType == 11)
				{
					this.setFlag(0, false);
				}
				if (player.getInventory().getActiveCount() > 0)
				{
					if (itemType == 10)
					{
						// Recoil grows with each shot since the press: 0, then 0.1, then 0.2. It
						// is applied in one of three ways chosen at random.
						final float recoil = 0.1f * this.counter;
						switch (SharedRandom.random.nextInt(3))
						{
							case 0:
							{
								player.turnLeft(recoil);
								break;
							}
							case 1:
							{
								player.turnRight(recoil);
								break;
							}
							case 2:
							{
								player.getSpeedScale(recoil);
								break;
							}
						}
						this.counter++;
					}
					if (GameScreen.getInstance().soundOn)
					{
						if (itemType == 10)
						{
							SoundManager.getInstance().play(1);
						}
						else if (itemType == 11)
						{
							SoundManager.getInstance().play(2);
						}
						else if (itemType == 20)
						{
							SoundManager.getInstance().play(3);
						}
					}
					player.fire();
					// Slot 3 clears itself once it is empty and falls back to slot 2. Other slots
					// activate the panel and send it command 4 when their count reaches 0.
					if (slot != 3)
					{
						Panel.getInstance().activate();
						if (player.getInventory().getActiveCount() == 0)
						{
							Panel.getInstance().onCommand(4, null);
						}
					}
					else if (player.getInventory().slotCounts[2] <= 0)
					{
						player.getInventory().clearSlot(3);
						player.getInventory().selectSlot(2);
					}
					if (itemType == 10 && !this.triggered)
					{
						this.triggered = false;
					}
				}
			}
		}
	}
	
	private static void applyDirection(final Player2 player, final int direction)
	{
		final float[] step = player.getDirectionVector(direction, 1.0f);
		// The player only moves if no target lies within the bounds at the stepped position, and
		// only when slideAlong returns a non-zero vector.
		if (player.findTargetWithin(player.getBoundsAt(step)) == null)
		{
			final float[] slide = player.slideAlong(step);
			if (slide[0] != 0.0f || slide[1] != 0.0f || slide[2] != 0.0f)
			{
				player.move(slide);
			}
		}
	}
	
	public final void setFlag(final int index, final boolean value)
	{
		// Index -1 sets all nine flags without touching triggered or counter.
		if (index == -1)
		{
			for (int i = 0; i < this.flags.length; ++i)
			{
				this.flags[i] = value;
			}
			return;
		}
		this.flags[index] = value;
		// Pressing fire resets the recoil counter.
		if (index == 0 && value)
		{
			this.triggered = true;
			this.counter = 0;
		}
	}
}
