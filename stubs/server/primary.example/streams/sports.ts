stream sports
