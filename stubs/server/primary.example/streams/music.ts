stream music
